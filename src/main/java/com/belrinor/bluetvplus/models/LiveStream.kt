/*
 * Gson model of one live channel, tied to its category by a string categoryId. Only epgChannelId
 * is declared nullable for a missing EPG link.
 */
package com.belrinor.bluetvplus.models

import com.google.gson.annotations.SerializedName

data class LiveStream(
    @SerializedName("stream_id")
    val streamId: Int,
    
    @SerializedName("name")
    val name: String,
    
    @SerializedName("stream_icon")
    val streamIcon: String,
    
    @SerializedName("category_id")
    val categoryId: String,
    
    @SerializedName("epg_channel_id")
    val epgChannelId: String?
)
