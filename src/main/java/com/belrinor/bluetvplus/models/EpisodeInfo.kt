/*
 * Holds episode details read by Gson, which maps keys like movie_image and releasedate onto
 * properties. Every field may be null.
 */
package com.belrinor.bluetvplus.models

import com.google.gson.annotations.SerializedName

data class EpisodeInfo(
    @SerializedName("movie_image") val image: String?,
    @SerializedName("plot") val plot: String?,
    @SerializedName("duration") val duration: String?,
    @SerializedName("releasedate") val releaseDate: String?
)
