/*
 * Reads the saved server URL, username and password from the private SharedPreferences file named
 * by Constants.PREFS_NAME; nothing here writes them.
 */
package com.belrinor.bluetvplus.utils

import android.content.Context
import android.content.SharedPreferences

class CredentialsManager(context: Context) {
    private val sp: SharedPreferences =
        context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE)

    fun getBaseUrl(): String? {
        var url = sp.getString(Constants.KEY_BASE_URL, null) ?: return null
        // Garante URL terminando com barra
        if (!url.endsWith("/")) {
            url += "/"
        }
        return url
    }

    fun getUsername(): String? = sp.getString(Constants.KEY_USERNAME, null)
    fun getPassword(): String? = sp.getString(Constants.KEY_PASSWORD, null)

    fun areCredentialsAvailable(): Boolean {
        // Reads the raw URL rather than calling getBaseUrl, which would turn "" into "/" and let
        // it pass the blank check.
        return !sp.getString(Constants.KEY_BASE_URL, null).isNullOrBlank() &&
                !getUsername().isNullOrBlank() &&
                !getPassword().isNullOrBlank()
    }
}
