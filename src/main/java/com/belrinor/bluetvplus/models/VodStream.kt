package com.belrinor.bluetvplus.models

import com.google.gson.annotations.SerializedName

/**
 * Item de VOD (filme) com nome e capa.
 */
data class VodStream(
    @SerializedName("name") val name: String,
    @SerializedName("stream_icon") val streamIcon: String
)
