package com.belrinor.bluetvplus.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Canal de TV de um evento esportivo (nome e logo), como vem da API de esportes.
 */
data class CanalTV(
    @SerializedName("nome") val nome: String,
    @SerializedName("img_url") val imgUrl: String? = null
) : Serializable
