package com.belrinor.bluetvplus.utils

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle

/**
 * Resolve credenciais (base URL, username, password) de múltiplas fontes:
 * 1) arguments do Fragment
 * 2) extras do Activity
 * 3) SharedPreferences explícitos e genéricos
 * 4) inferência a partir do stream_icon (quando possível)
 *
 * Retorna um [Result] se encontrar as três credenciais.
 */
object CredentialsResolver {

    /**
     * Representa credenciais resolvidas.
     */
    data class Result(
        val baseUrl: String,
        val username: String,
        val password: String
    )

    /**
     * Tenta resolver credenciais a partir de Fragment/Activity/SharedPreferences.
     *
     * @param context Context para acessar SharedPreferences
     * @param fragmentArgs Bundle do Fragment (pode ser null)
     * @param activityExtras Bundle de Intent Extras do Activity (pode ser null)
     * @param possibleBaseFromStreamIcon Se informado, usa scheme://authority como base
     *        quando nenhuma outra fonte resolver, e procura username/password nas prefs.
     */
    fun resolve(
        context: Context,
        fragmentArgs: Bundle? = null,
        activityExtras: Bundle? = null,
        possibleBaseFromStreamIcon: String? = null
    ): Result? {
        // 1) Fragment arguments
        firstNonBlank(fragmentArgs,
            "base_url","dns","portal_url","server","server_url","api_base","host","endpoint","domain"
        )?.let { base ->
            val u = firstNonBlank(fragmentArgs, "username","user","user_name","login","uname","usuario")
            val p = firstNonBlank(fragmentArgs, "password","pass","pwd","senha","user_password","passw")
            // Without both username and password, this source is skipped entirely, so sources 1 to
            // 4 never mix values from different sources.
            if (!u.isNullOrBlank() && !p.isNullOrBlank()) {
                return Result(normalizeBase(base), u, p)
            }
        }

        // 2) Activity extras
        firstNonBlank(activityExtras,
            "base_url","dns","portal_url","server","server_url","api_base","host","endpoint","domain"
        )?.let { base ->
            val u = firstNonBlank(activityExtras, "username","user","user_name","login","uname","usuario")
            val p = firstNonBlank(activityExtras, "password","pass","pwd","senha","user_password","passw")
            if (!u.isNullOrBlank() && !p.isNullOrBlank()) {
                return Result(normalizeBase(base), u, p)
            }
        }

        // 3) Preferências explícitas
        val prefs = defaultSharedPreferences(context)
        /**
         * Reads the default preferences file named after the package, as built in
         * defaultSharedPreferences.
         */
        firstNonBlank(prefs,
            "base_url","dns","portal_url","server","server_url","api_base","host","endpoint","domain"
        )?.let { base ->
            val u = firstNonBlank(prefs, "username","user","user_name","login","uname","usuario")
            val p = firstNonBlank(prefs, "password","pass","pwd","senha","user_password","passw")
            if (!u.isNullOrBlank() && !p.isNullOrBlank()) {
                return Result(normalizeBase(base), u, p)
            }
        }

        // 4) Preferências genéricas (se houver base + credenciais em algum SP comum)
        val genericSharedPrefNames = arrayOf(
            "unitv_prefs", "login_prefs", "credentials", "settings", "app_prefs",
            "user_prefs", "App", "MDAPP", "UNITV"
        )
        val baseKeys = arrayOf("base_url","dns","portal_url","server","server_url","api_base","host","endpoint","domain")
        val userKeys = arrayOf("username","user","user_name","login","uname","usuario")
        val passKeys = arrayOf("password","pass","pwd","senha","user_password","passw")
        for (name in genericSharedPrefNames) {
            val sp = context.getSharedPreferences(name, Context.MODE_PRIVATE)
            // All three values must come from the same file, and the first file in list order that
            // has them wins.
            val base = firstNonBlank(sp, *baseKeys)
            val user = firstNonBlank(sp, *userKeys)
            val pass = firstNonBlank(sp, *passKeys)
            if (!base.isNullOrBlank() && !user.isNullOrBlank() && !pass.isNullOrBlank()) {
                return Result(normalizeBase(base), user, pass)
            }
        }

        // 5) Inferir a partir do stream_icon (se possível) e buscar credenciais em prefs
        if (!possibleBaseFromStreamIcon.isNullOrBlank()) {
            // Any parse failure is swallowed, and resolution falls through to return null.
            runCatching { Uri.parse(possibleBaseFromStreamIcon) }.onSuccess { uri ->
                if (!uri.scheme.isNullOrBlank() && !uri.authority.isNullOrBlank()) {
                    val inferred = "${uri.scheme}://${uri.authority}/"
                    // Unlike the earlier steps, username and password may come from different
                    // files: default prefs first, then the generic files in order.
                    val u = firstNonBlank(prefs, *userKeys) ?: genericSharedPrefNames
                        .asSequence()
                        .map { context.getSharedPreferences(it, Context.MODE_PRIVATE) }
                        .mapNotNull { sp -> firstNonBlank(sp, *userKeys) }
                        .firstOrNull()
                    val p = firstNonBlank(prefs, *passKeys) ?: genericSharedPrefNames
                        .asSequence()
                        .map { context.getSharedPreferences(it, Context.MODE_PRIVATE) }
                        .mapNotNull { sp -> firstNonBlank(sp, *passKeys) }
                        .firstOrNull()
                    if (!u.isNullOrBlank() && !p.isNullOrBlank()) {
                        return Result(normalizeBase(inferred), u, p)
                    }
                }
            }
        }

        /**
         * Null when no source supplied a base together with a non-blank username and password.
         */
        return null
    }

    // -----------------------
    // Helpers
    // -----------------------
    private fun defaultSharedPreferences(context: Context): SharedPreferences {
        val name = "${context.packageName}_preferences"
        return context.getSharedPreferences(name, Context.MODE_PRIVATE)
    }

    /**
     * Keys are tried in the given order, so earlier aliases take precedence; a blank value is
     * skipped rather than returned.
     */
    private fun firstNonBlank(bundle: Bundle?, vararg keys: String): String? {
        if (bundle == null) return null
        for (k in keys) {
            val v = bundle.getString(k)
            if (!v.isNullOrBlank()) return v
        }
        return null
    }

    private fun firstNonBlank(sp: SharedPreferences, vararg keys: String): String? {
        for (k in keys) {
            // getString throws ClassCastException if the key holds a non-string value, and the
            // exception propagates out of resolve.
            val v = sp.getString(k, null)
            if (!v.isNullOrBlank()) return v
        }
        return null
    }

    /**
     * Normaliza base: remove suffix de API se o usuário informou player_api.php e garante barra no fim.
     */
    private fun normalizeBase(base: String): String {
        var s = base.trim()
        val apiIdx = s.indexOf("player_api.php", ignoreCase = true)
        if (apiIdx >= 0) s = s.substring(0, apiIdx)
        if (!s.endsWith("/")) s += "/"
        return s
    }
}
