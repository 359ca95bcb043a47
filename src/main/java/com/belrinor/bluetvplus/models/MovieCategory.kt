package com.belrinor.bluetvplus.models

import com.google.gson.annotations.SerializedName
import com.belrinor.bluetvplus.adapters.Categorizable

/**
 * Modelo de dados para categorias de filmes VOD
 */
data class MovieCategory(
    @SerializedName("category_id")
    override val categoryId: String,
    
    @SerializedName("category_name")
    override val categoryName: String,
    
    @SerializedName("parent_id")
    val parentId: Int
) : Categorizable
