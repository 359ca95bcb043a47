package com.belrinor.bluetvplus.network

import android.content.Context
import com.belrinor.bluetvplus.utils.CredentialsManager

/**
 * Acesso ao servidor IPTV com as credenciais salvas; usa o mesmo ApiService do RetrofitClient.
 */
object ApiClient {

    private var usuario: String = ""
    private var senha: String = ""

    fun initialize(context: Context) {
        val credentials = CredentialsManager(context)
        usuario = credentials.getUsername() ?: ""
        senha = credentials.getPassword() ?: ""

        // Sem baseUrl salva o cliente não é configurado
        credentials.getBaseUrl()?.let { baseUrl ->
            RetrofitClient.configureRetrofit(baseUrl)
        }
    }

    fun getClient(): ApiService = RetrofitClient.api

    fun getUsername(): String = usuario

    fun getPassword(): String = senha
}
