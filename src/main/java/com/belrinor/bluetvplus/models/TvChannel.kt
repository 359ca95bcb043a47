/*
 * Serializable Gson model pairing a country with a channel name.
 */
package com.belrinor.bluetvplus.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class TvChannel(
    @SerializedName("strCountry") val country: String,
    @SerializedName("strChannel") val channel: String
) : Serializable
