/*
 * Signs the user in against the server and hands over to the splash screen. The button runs
 * fazerLogin, which checks the fields and takes the saved base URL or Constants.DEFAULT_BASE_URL.
 * It then points RetrofitClient at that URL inside a lifecycle coroutine before calling
 * getUserInfo. Only an accepted response leads to salvarCredenciais, CacheManager.saveUserInfo and
 * abrirSplash, in that order.
 */
package com.belrinor.bluetvplus.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.belrinor.bluetvplus.databinding.ActivityLoginBinding
import com.belrinor.bluetvplus.network.RetrofitClient
import com.belrinor.bluetvplus.utils.CacheManager
import com.belrinor.bluetvplus.utils.Constants
import com.belrinor.bluetvplus.utils.CredentialsManager
import kotlinx.coroutines.launch

/**
 * Login no servidor IPTV: confere usuário e senha no player_api.php, salva as credenciais e abre a
 * SplashActivity; em caso de recusa o formulário continua na tela com a mensagem.
 */
class LoginActivity : AppCompatActivity() {

    private lateinit var binding: ActivityLoginBinding
    private val TAG = "LoginActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnEntrar.setOnClickListener {
            fazerLogin()
        }
    }

    private fun fazerLogin() {
        // Both fields are trimmed, so input made only of spaces counts as empty.
        val username = binding.edtUser.text.toString().trim()
        val password = binding.edtPass.text.toString().trim()

        if (username.isEmpty() || password.isEmpty()) {
            binding.statusMessage.text = "Preencha usuário e senha."
            return
        }

        val baseUrl = CredentialsManager(this).getBaseUrl() ?: Constants.DEFAULT_BASE_URL
        binding.statusMessage.text = "Conectando..."

        // lifecycleScope cancels the request when the activity is destroyed and resumes on the
        // main thread, so the binding can be updated directly.
        lifecycleScope.launch {
            try {
                RetrofitClient.configureRetrofit(baseUrl)
                val response = RetrofitClient.api.getUserInfo(username, password)
                val userInfo = response.body()?.userInfo

                // All three conditions must hold; for example, HTTP 200 with auth 0 shows the
                // invalid-login message.
                if (response.isSuccessful && userInfo != null && userInfo.auth == 1) {
                    salvarCredenciais(baseUrl, username, password)
                    CacheManager.saveUserInfo(this@LoginActivity, userInfo)
                    abrirSplash()
                } else {
                    Log.e(TAG, "Login recusado: ${response.code()}")
                    binding.statusMessage.text = "Usuário ou senha inválidos."
                }
            } catch (e: Exception) {
                Log.e(TAG, "Falha na conexão: ${e.message}", e)
                binding.statusMessage.text = "Falha na conexão: ${e.message}"
            }
        }
    }

    private fun salvarCredenciais(baseUrl: String, username: String, password: String) {
        // apply() writes the preferences asynchronously, and the base URL actually used is stored
        // with the user and password.
        getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putString(Constants.KEY_USERNAME, username)
            .putString(Constants.KEY_PASSWORD, password)
            .putString(Constants.KEY_BASE_URL, baseUrl)
            .apply()
    }

    private fun abrirSplash() {
        val intent = Intent(this, SplashActivity::class.java)
        // Clearing the task means Back cannot return to the login form.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }
}
