/*
 * Live-channel category parsed by Gson. categoryId and categoryName override Categorizable, so it
 * can be used wherever that type is expected.
 */
package com.belrinor.bluetvplus.models

import com.google.gson.annotations.SerializedName
import com.belrinor.bluetvplus.adapters.Categorizable

data class LiveCategory(
    @SerializedName("category_id")
    override val categoryId: String,
    
    @SerializedName("category_name")
    override val categoryName: String,
    
    @SerializedName("parent_id")
    val parentId: Int
) : Categorizable
