/*
 * Gson model for a channel list response, whose list, total and error may each be null.
 */
package com.belrinor.bluetvplus.models

import com.google.gson.annotations.SerializedName

data class TvChannelsResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("channels") val channels: List<TvChannel>?,
    @SerializedName("total") val total: Int?,
    @SerializedName("error") val error: String?
)
