/*
 * Routes the app on launch according to the saved credentials and the live channel list. With
 * credentials, a lifecycle coroutine configures RetrofitClient and fetches the live streams. It
 * caches them in CacheManager and AppStorage, stores the categories, and only then opens
 * MainActivity. Every path ends in abrirTela, which replaces the whole task with the chosen
 * screen.
 */
package com.belrinor.bluetvplus.activities

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.belrinor.bluetvplus.R
import com.belrinor.bluetvplus.network.RetrofitClient
import com.belrinor.bluetvplus.utils.AppStorage
import com.belrinor.bluetvplus.utils.CacheManager
import com.belrinor.bluetvplus.utils.CredentialsManager
import kotlinx.coroutines.launch

/**
 * Tela de abertura: com credenciais salvas carrega a lista ao vivo e abre a MainActivity (ou a
 * ErrorActivity se a lista vier vazia ou falhar); sem credenciais abre o login.
 */
class SplashActivity : AppCompatActivity() {

    private val TAG = "SplashActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        setContentView(R.layout.activity_splash)

        val credentials = CredentialsManager(this)
        if (credentials.areCredentialsAvailable()) {
            // areCredentialsAvailable decides the route; any field still returned as null is
            // passed on as an empty string.
            carregarCanais(
                credentials.getBaseUrl() ?: "",
                credentials.getUsername() ?: "",
                credentials.getPassword() ?: ""
            )
        } else {
            Log.d(TAG, "Sem credenciais salvas, abrindo login")
            abrirTela(LoginActivity::class.java)
        }
    }

    private fun carregarCanais(baseUrl: String, username: String, password: String) {
        lifecycleScope.launch {
            try {
                // The client is configured with the saved base URL before either request.
                RetrofitClient.configureRetrofit(baseUrl)
                val response = RetrofitClient.api.getLiveStreams(username, password)
                val canais = response.body()

                // An empty list is treated like a failed response: HTTP 200 with [] opens
                // ErrorActivity.
                if (response.isSuccessful && !canais.isNullOrEmpty()) {
                    Log.d(TAG, "Canais carregados: ${canais.size}")
                    CacheManager.saveStreams(this@SplashActivity, canais)
                    AppStorage.salvarCanais(canais)

                    // A failed categories response has a null body and becomes an empty list, so
                    // MainActivity still opens. An exception thrown by this request goes to the
                    // catch block instead.
                    val categorias = RetrofitClient.api.getLiveCategories(username, password).body()
                        ?: emptyList()
                    AppStorage.salvarCategorias(categorias)

                    abrirTela(MainActivity::class.java)
                } else {
                    Log.e(TAG, "Lista vazia ou erro na resposta: ${response.code()}")
                    abrirTela(ErrorActivity::class.java)
                }
            } catch (e: Exception) {
                Log.e(TAG, "Erro ao carregar canais: ${e.message}", e)
                abrirTela(ErrorActivity::class.java)
            }
        }
    }

    private fun abrirTela(destino: Class<*>) {
        val intent = Intent(this, destino)
        // CLEAR_TASK com NEW_TASK esvazia a pilha, então voltar não retorna à splash.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }
}
