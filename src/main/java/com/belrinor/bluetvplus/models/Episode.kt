package com.belrinor.bluetvplus.models

import com.google.gson.annotations.SerializedName

/**
 * Episódio de uma série; os detalhes (capa, sinopse) ficam em info.
 */
data class Episode(
    @SerializedName("episode_num") val episodeNum: Int,
    @SerializedName("title") val title: String,
    @SerializedName("info") val info: EpisodeInfo?
)
