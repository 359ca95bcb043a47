package com.belrinor.bluetvplus.utils

import android.content.Context
import android.content.SharedPreferences
import com.belrinor.bluetvplus.models.LiveStream
import com.belrinor.bluetvplus.models.UserInfo
import com.google.gson.Gson

/**
 * Cache da lista de canais e dos dados do usuário, guardados como JSON num arquivo de
 * preferências privado do app.
 */
object CacheManager {
    private const val PREFS_NAME = "cache_prefs"
    private const val KEY_STREAMS = "streams"
    private const val KEY_USER_INFO = "user_info"
    private val gson = Gson()

    private fun getPrefs(context: Context): SharedPreferences {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    fun saveStreams(context: Context, streams: List<LiveStream>) {
        getPrefs(context).edit().putString(KEY_STREAMS, gson.toJson(streams)).apply()
    }

    fun saveUserInfo(context: Context, userInfo: UserInfo) {
        getPrefs(context).edit().putString(KEY_USER_INFO, gson.toJson(userInfo)).apply()
    }

    fun loadUserInfo(context: Context): UserInfo? {
        val jsonString = getPrefs(context).getString(KEY_USER_INFO, null) ?: return null
        return gson.fromJson(jsonString, UserInfo::class.java)
    }
}
