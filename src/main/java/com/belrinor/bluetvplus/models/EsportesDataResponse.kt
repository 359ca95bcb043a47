/*
 * Gson model for a response carrying a success flag plus an optional event list, total, timestamp
 * and error. Only success is non-null.
 */
package com.belrinor.bluetvplus.models

import com.google.gson.annotations.SerializedName

data class EsportesDataResponse(
    @SerializedName("success")
    val success: Boolean,
    
    @SerializedName("events")
    val events: List<SportEvent>?,
    
    @SerializedName("total")
    val total: Int?,
    
    @SerializedName("timestamp")
    val timestamp: Long?,
    
    @SerializedName("error")
    val error: String?
)
