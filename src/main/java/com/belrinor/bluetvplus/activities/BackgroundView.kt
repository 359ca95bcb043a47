/*
 * Fills a FrameLayout's background with an image downloaded from a fixed address and cached in the
 * app cache directory. At construction, any cached copy is applied right away. A worker thread
 * then downloads a fresh copy, writes it over the cache and applies it. If the server does not
 * answer 200 or an exception occurs, the cached copy is applied again if there is one.
 * applyBackground decodes on the calling thread and posts the assignment to the UI thread.
 */
package com.belrinor.bluetvplus.activities

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.util.Log
import android.widget.FrameLayout
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlin.io.copyTo

class BackgroundView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val imageUrl = "http://app.streaming.example/public/images/bg.jpg"
    /**
     * The response bytes are stored exactly as received, whatever the name's extension suggests.
     */
    private val cacheFileName = "bg_cached.png"

    init {
        loadBackground()
    }

    private fun loadBackground() {
        val cacheFile = File(context.cacheDir, cacheFileName)

        // Se o arquivo já existir, aplica imediatamente
        if (cacheFile.exists()) {
            applyBackground(cacheFile)
        }

        // Baixa em segundo plano (para atualizar)
        Thread {
            try {
                val url = URL(imageUrl)
                val conn = url.openConnection() as HttpURLConnection
                // Five-second timeouts for connecting and for reading.
                conn.connectTimeout = 5000
                conn.readTimeout = 5000
                conn.connect()

                // The cache is overwritten only on HTTP 200, so a failed request keeps the
                // previous image.
                if (conn.responseCode == HttpURLConnection.HTTP_OK) {
                    conn.inputStream.use { inputStream ->
                        FileOutputStream(cacheFile).use { outputStream -> inputStream.copyTo(outputStream) }
                    }

                    applyBackground(cacheFile)
                } else if (cacheFile.exists()) {
                    applyBackground(cacheFile)
                }
                conn.disconnect()
            } catch (e: Exception) {
                Log.e("BackgroundView", "Erro ao carregar imagem de fundo", e)
                if (cacheFile.exists()) {
                    applyBackground(cacheFile)
                }
            }
        }.start()
    }

    private fun applyBackground(file: File) {
        val bitmap = BitmapFactory.decodeFile(file.absolutePath)
        val drawable = BitmapDrawable(resources, bitmap)
        // post is needed because this runs on the worker thread, and views must be changed on the
        // UI thread.
        post { background = drawable }
    }
}
