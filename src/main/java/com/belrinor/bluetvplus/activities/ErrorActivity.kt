/*
 * Shows a full-screen error screen with the stored username and the plan's expiry date. It offers
 * three buttons: go to login, exit the app, or retry. The username comes from shared preferences
 * and the expiry from CacheManager's cached user info. Retry reads the username, password and base
 * URL from the same preferences and configures RetrofitClient with that URL. It then fetches live
 * streams in lifecycleScope. A non-empty list is cached and MainActivity opens in place of this
 * screen; any other result shows a toast.
 */
package com.belrinor.bluetvplus.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.belrinor.bluetvplus.R
import com.belrinor.bluetvplus.network.RetrofitClient
import com.belrinor.bluetvplus.utils.CacheManager
import com.belrinor.bluetvplus.utils.Constants
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

class ErrorActivity : AppCompatActivity() {

    private lateinit var btnLogin: Button
    private lateinit var btnExit: Button
    private lateinit var btnRetry: Button
    private lateinit var txtMessage: TextView
    private lateinit var txtUsuarioLogado: TextView
    private lateinit var txtVencimento: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        // Hides the status and navigation bars; with immersive sticky, a swipe shows them only for
        // a moment.
        window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                )
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_error)
        // Keeps the display awake while this screen is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        txtMessage = findViewById(R.id.txtErrorMessage)
        txtUsuarioLogado = findViewById(R.id.txtUsuarioLogado)
        txtVencimento = findViewById(R.id.txtVencimento)
        btnLogin = findViewById(R.id.btnGoLogin)
        btnExit = findViewById(R.id.btnExitApp)
        btnRetry = findViewById(R.id.btnRetry)


        txtMessage.text = "Problema ao carregar o conteúdo. Verifique sua lista ou entre em contato com o suporte."

        carregarUsuarioEExpiracao()
        aplicarZoomFocus(btnLogin)
        aplicarZoomFocus(btnRetry)
        aplicarZoomFocus(btnExit)

        btnLogin.setOnClickListener {
            Intent(this, LoginActivity::class.java).apply {
                // Clearing the task means Back cannot return to this screen or to any activity
                // opened before it.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(this)
            }
            finish()
        }

        btnExit.setOnClickListener {
            // Finishes this activity and every activity below it in the same task.
            finishAffinity()
        }

        btnRetry.setOnClickListener {
            tentarReconectar()
        }
    }

    private fun carregarUsuarioEExpiracao() {
        val sharedPrefs = getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE)
        // "Desconhecido" is shown when no username is stored.
        val nomeUsuario = sharedPrefs.getString(Constants.KEY_USERNAME, "Desconhecido")
        txtUsuarioLogado.text = "Usuário: $nomeUsuario"

        // Tenta carregar do cache
        val cachedUserInfo = CacheManager.loadUserInfo(this)

        val exp = cachedUserInfo?.exp_date
        // exp_date is read as Unix seconds and multiplied by 1000 for Date's milliseconds
        // (1700000000 becomes 1700000000000); null, zero or negative values show "N/A".
        if (exp != null && exp > 0) {
            val sdf = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
            val dataExpiracao = sdf.format(Date(exp * 1000))

            txtVencimento.text = "Vencimento: $dataExpiracao"
        } else {
            txtVencimento.text = "Vencimento: N/A"
        }
    }

    private fun tentarReconectar() {
        val sharedPrefs = getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE)
        val username = sharedPrefs.getString(Constants.KEY_USERNAME, null)
        val password = sharedPrefs.getString(Constants.KEY_PASSWORD, null)
        val baseUrl = sharedPrefs.getString(Constants.KEY_BASE_URL, null)

        // All three values are required, and an empty string counts as missing.
        if (username.isNullOrEmpty() || password.isNullOrEmpty() || baseUrl.isNullOrEmpty()) {
            Toast.makeText(this, "Dados de login ausentes. Faça login novamente.", Toast.LENGTH_LONG).show()
            return
        }

        // The coroutine is tied to the activity lifecycle and is cancelled if the activity is
        // destroyed.
        lifecycleScope.launch {
            try {
                // The stored base URL is passed to configureRetrofit before api is used for the
                // request.
                RetrofitClient.configureRetrofit(baseUrl)
                val response = RetrofitClient.api.getLiveStreams(username, password)

                if (response.isSuccessful) {
                    // A null or empty body counts as failure and falls through to the "not
                    // available" toast.
                    response.body()?.takeIf { it.isNotEmpty() }?.let { canais ->
                        CacheManager.saveStreams(this@ErrorActivity, canais)
                        startActivity(Intent(this@ErrorActivity, MainActivity::class.java))
                        finish()
                        // Returning here skips the toast below after a successful switch to
                        // MainActivity.
                        return@launch
                    }
                }
                // Reached on a non-successful response or an empty list.
                Toast.makeText(this@ErrorActivity, "Sua lista ainda não está disponível.", Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                // Any exception from configuring or calling the API ends here, and its message is
                // shown to the user.
                Toast.makeText(this@ErrorActivity, "Erro ao tentar reconectar: ${e.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun aplicarZoomFocus(botao: Button) {
        botao.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                // zoom_in plays when the button gains focus and zoom_out when it loses focus, so
                // the focused button stands out.
                v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.zoom_in))
            } else {
                v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.zoom_out))
            }
        }
    }
}
