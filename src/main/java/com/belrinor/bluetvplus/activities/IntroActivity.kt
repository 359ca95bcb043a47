/*
 * Plays a bundled raw video named "intro" full screen, then hands off to SplashActivity. onCreate
 * hides the bars and inflates the layout, and loadVideo then skips straight to the splash screen
 * if the resource is absent. playVideo wires the prepared, completion and error listeners plus a
 * delayed check on the main thread. Completion, a playback error, a thrown exception, or the
 * delayed check finding the video still playing each call navigateToSplash, which replaces the
 * task with the splash screen.
 */
package com.belrinor.bluetvplus.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import com.belrinor.bluetvplus.R

class IntroActivity : AppCompatActivity() {

    private lateinit var videoView: VideoView
    /**
     * Delay in milliseconds before the check posted in playVideo runs; a video shorter than 8000
     * ms has normally ended through the completion listener by then.
     */
    private val introDuration = 8000L // 8 segundos para a intro
    private val TAG = "IntroActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG, "onCreate iniciado")

        supportActionBar?.hide()
        // Immersive sticky lets bars swiped into view hide again on their own.
        window.decorView.systemUiVisibility = (
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        )
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        setContentView(R.layout.activity_intro)

        videoView = findViewById(R.id.videoView)

        loadVideo()
    }

    private fun loadVideo() {
        // getIdentifier returns 0 when this package has no raw resource named intro, which selects
        // the skip branch.
        val videoResId = resources.getIdentifier("intro", "raw", packageName)

        if (videoResId != 0) {
            Log.d(TAG, "Arquivo intro.mp4 encontrado! ID: $videoResId")
            playVideo(videoResId)
        } else {
            Log.d(TAG, "Arquivo intro.mp4 NÃO encontrado, pulando para Splash")
            navigateToSplash()
        }
    }

    private fun playVideo(videoResId: Int) {
        try {
            // The URI is built from the scheme, the package and the numeric resource id.
            val videoUri = Uri.parse("android.resource://" + packageName + "/" + videoResId)
            Log.d(TAG, "Tentando reproduzir: $videoUri")

            videoView.setVideoURI(videoUri)

            // Playback starts only after preparation, with looping off so that completion can
            // fire.
            videoView.setOnPreparedListener { mediaPlayer ->
                Log.d(TAG, "Vídeo preparado, duração: ${mediaPlayer.duration}ms")
                mediaPlayer.isLooping = false
                videoView.start()
                Log.d(TAG, "Vídeo iniciado")
            }

            videoView.setOnCompletionListener {
                Log.d(TAG, "Vídeo terminou normalmente")
                navigateToSplash()
            }

            // Returning true marks the error as handled, so MediaPlayer does not also invoke the
            // completion listener.
            videoView.setOnErrorListener { mp, what, extra ->
                Log.e(TAG, "ERRO no vídeo: what=$what, extra=$extra")
                Log.e(TAG, "Verifique se o arquivo intro.mp4 é um vídeo MP4 válido")
                // Navega para Splash e retorna true
                navigateToSplash()
                return@setOnErrorListener true
            }

            // Timeout de segurança
            Handler(Looper.getMainLooper()).postDelayed({
                // The check acts only while the video is still playing.
                if (videoView.isPlaying) {
                    Log.d(TAG, "Timeout de segurança - navegando")
                    navigateToSplash()
                }
            }, introDuration)

        } catch (e: Exception) {
            Log.e(TAG, "Exceção ao reproduzir vídeo: ${e.message}")
            e.printStackTrace()
            navigateToSplash()
        }
    }

    private fun navigateToSplash() {
        Log.d(TAG, "Navegando para SplashActivity")
        val intent = Intent(this, SplashActivity::class.java)
        // CLEAR_TASK with NEW_TASK empties the current task, so Back from the splash screen cannot
        // return here.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }
}
