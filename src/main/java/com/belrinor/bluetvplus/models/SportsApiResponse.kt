/*
 * Envelope for the sports API response. It holds the event list, an optional message and a
 * timestamp of any JSON type, which getTimestampAsLong turns into a Long, falling back to the
 * current time in milliseconds.
 */
package com.belrinor.bluetvplus.models

import com.google.gson.annotations.SerializedName

// Modelo para a resposta completa da API
data class SportsApiResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("data") val data: List<SportEventApi>?,
    @SerializedName("message") val message: String? = null,
    @SerializedName("timestamp") val timestamp: Any? = null
) {
    // Converter timestamp Long ou String para Long
    fun getTimestampAsLong(): Long {
        return when (timestamp) {
            is Long -> timestamp
            is Number -> timestamp.toLong()
            is String -> {
                try {
                    // Only non-empty all-digit strings are parsed, so "1700000000" converts while
                    // "" or "2024-01-01" fall back. The catch also covers digit strings too long
                    // for a Long.
                    if (timestamp.matches("\\d+".toRegex())) {
                        timestamp.toLong()
                    } else {
                        System.currentTimeMillis()
                    }
                } catch (e: Exception) {
                    System.currentTimeMillis()
                }
            }
            else -> System.currentTimeMillis()
        }
    }
}
