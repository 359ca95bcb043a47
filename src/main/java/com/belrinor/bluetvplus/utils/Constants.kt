package com.belrinor.bluetvplus.utils

object Constants {
    /**
     * Preferences file read by CredentialsManager; renaming it leaves values saved under the old
     * name unread.
     */
    const val PREFS_NAME = "UnitVPrefs"

    // Chave única para salvar a URL
    const val KEY_BASE_URL = "baseUrl"
    const val KEY_BASE_URL_ID = "key_base_url_id"
    // Chaves para usuário e senha
    const val KEY_USERNAME = "username"
    const val KEY_PASSWORD = "password"

    // Chave opcional para saber se está logado
    const val KEY_IS_LOGGED_IN = "isLoggedIn"

    // Servidor usado no login quando não há baseUrl salva
    const val DEFAULT_BASE_URL = "http://painel.streaming.example/"

    // URL e token da API de esportes
    const val SPORTS_BASE_URL = "https://sports-api.example/"
    const val SPORTS_TOKEN = "YOUR_SPORTS_TOKEN"
    // Chave em UnitVPrefs que substitui SPORTS_BASE_URL
    const val KEY_SPORTS_BASE_URL = "sportsBaseUrl"

}
