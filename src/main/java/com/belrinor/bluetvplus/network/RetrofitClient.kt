package com.belrinor.bluetvplus.network

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Guarda o ApiService do servidor IPTV; configureRetrofit troca o servidor usado por api.
 */
object RetrofitClient {

    lateinit var api: ApiService
        private set

    fun configureRetrofit(baseUrl: String) {
        // O Retrofit exige a URL base terminando com barra
        val url = if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/"

        val retrofit = Retrofit.Builder()
            .baseUrl(url)
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        api = retrofit.create(ApiService::class.java)
    }
}
