/*
 * Gson model of the user_info block. All fields are nullable, with exp_date read as Long, auth as
 * Int, and max_connections and is_trial as strings.
 */
package com.belrinor.bluetvplus.models

import com.google.gson.annotations.SerializedName

data class UserInfo(
    @SerializedName("username") val username: String?,
    @SerializedName("password") val password: String?,
    @SerializedName("status") val status: String?,
    @SerializedName("exp_date") val exp_date: Long?,
    @SerializedName("auth") val auth: Int?,
    @SerializedName("max_connections") val maxConnections: String?,
    @SerializedName("is_trial") val isTrial: String?
)
