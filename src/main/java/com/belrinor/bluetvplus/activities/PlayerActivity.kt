/*
 * Plays one live channel built from the intent's extras. onCreate creates PlayerManager and wires
 * its error and ready callbacks to txtStatus. Only when CredentialsManager reports credentials
 * does it call playChannel. onPause pauses and onDestroy releases the same manager.
 */
package com.belrinor.bluetvplus.activities

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.media3.ui.PlayerView
import com.belrinor.bluetvplus.PlayerManager
import com.belrinor.bluetvplus.R
import com.belrinor.bluetvplus.models.LiveStream
import com.belrinor.bluetvplus.utils.CredentialsManager

/**
 * Reproduz o canal escolhido na GameChannelsActivity (extras EXTRA_SELECTED_*) pelo PlayerManager,
 * com as credenciais salvas; erros de reprodução aparecem em txtStatus.
 */
class PlayerActivity : AppCompatActivity() {

    private lateinit var playerView: PlayerView
    private lateinit var txtStatus: TextView
    private lateinit var playerManager: PlayerManager
    private val TAG = "PlayerActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        setContentView(R.layout.activity_player)

        playerView = findViewById(R.id.playerView)
        txtStatus = findViewById(R.id.txtStatus)

        // Missing extras give streamId -1 and empty name and category; no icon or EPG id is
        // passed.
        val canal = LiveStream(
            streamId = intent.getIntExtra(GameChannelsActivity.EXTRA_SELECTED_CHANNEL_ID, -1),
            name = intent.getStringExtra(GameChannelsActivity.EXTRA_SELECTED_CHANNEL_NAME) ?: "",
            streamIcon = "",
            categoryId = intent.getStringExtra(GameChannelsActivity.EXTRA_SELECTED_CATEGORY_ID) ?: "",
            epgChannelId = null
        )

        // Criado antes da checagem de credenciais, pois onPause e onDestroy usam o playerManager
        playerManager = PlayerManager(this, playerView)
        // Ready hides the status line that error shows, so a later successful start clears an
        // earlier error message.
        playerManager.onPlaybackError = { mensagem ->
            txtStatus.text = mensagem
            txtStatus.visibility = View.VISIBLE
        }
        playerManager.onPlaybackReady = {
            txtStatus.visibility = View.GONE
        }

        val credentials = CredentialsManager(this)
        if (!credentials.areCredentialsAvailable()) {
            Log.e(TAG, "Credenciais ausentes, canal ${canal.streamId} não será reproduzido")
            txtStatus.text = "Dados de login ausentes. Faça login novamente."
            txtStatus.visibility = View.VISIBLE
            // Returning here leaves the manager created but never given a channel.
            return
        }

        // Null credential fields are passed as empty strings.
        playerManager.playChannel(
            canal,
            credentials.getUsername() ?: "",
            credentials.getPassword() ?: "",
            credentials.getBaseUrl() ?: ""
        )
    }

    override fun onPause() {
        super.onPause()
        playerManager.pause()
    }

    override fun onDestroy() {
        // The player is released before super.onDestroy.
        playerManager.release()
        super.onDestroy()
    }
}
