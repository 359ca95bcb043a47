package com.belrinor.bluetvplus.models

import com.google.gson.annotations.SerializedName

// Classes para parsing da API
data class UserApiResponse(
    @SerializedName("user_info") val userInfo: UserInfo?
)
