/*
 * Plays live channels through a single ExoPlayer that stays bound to a PlayerView. playChannel
 * builds an HLS address from the base URL's scheme and authority, the URL-encoded credentials and
 * the stream id, then hands it to reproduzirStream. That method prepares the media source and
 * attaches a listener that reports the first ready state, or reports an error. On an error it
 * first retries once over https if the first address was http. isReleasedFlag makes release final:
 * after it, every method does nothing. isFallbackAttempted and listenerAtual carry the retry and
 * listener state from one call to the next.
 */
package com.belrinor.bluetvplus

import android.content.Context
import android.net.Uri
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.ui.PlayerView
import com.belrinor.bluetvplus.models.LiveStream

class PlayerManager(private val context: Context, private var playerView: PlayerView) {

    /**
     * Null only after release, which is why every use goes through the safe-call operator.
     */
    private var player: ExoPlayer?
    private var isReleasedFlag = false
    /**
     * Allows at most one https retry per channel; playChannel and reset clear it.
     */
    private var isFallbackAttempted = false
    /**
     * The listener installed by the latest reproduzirStream, kept so the next call can detach it.
     */
    private var listenerAtual: Player.Listener? = null

    /**
     * onPlaybackReady runs once per stream, on its first STATE_READY; onPlaybackError gets the
     * message text.
     */
    var onPlaybackReady: (() -> Unit)? = null
    var onPlaybackError: ((String) -> Unit)? = null

    init {
        val exoPlayer = ExoPlayer.Builder(context).build()
        playerView.player = exoPlayer
        exoPlayer.playWhenReady = true
        player = exoPlayer
        isReleasedFlag = false
    }

    fun playChannel(canal: LiveStream, user: String, pass: String, baseUrl: String) {
        if (isReleasedFlag) return
        // Stops the current stream before switching, so the old stream is not still playing while
        // the new one loads.
        player?.stop()
        isFallbackAttempted = false

        val uri = Uri.parse(baseUrl)
        // With no scheme, http is assumed, which also turns on the https fallback; with no
        // authority the host is empty.
        val scheme = uri.scheme ?: "http"
        val host = uri.authority ?: ""
        val caminho = "live/${Uri.encode(user)}/${Uri.encode(pass)}/${canal.streamId}.m3u8"
        val primaryUrl = "$scheme://$host/$caminho"
        // Only http gets a fallback; for any other scheme the empty string tells the error handler
        // not to retry.
        val fallbackUrl = if (scheme == "http") {
            "https://$host/$caminho"
        } else {
            ""
        }

        reproduzirStream(primaryUrl, fallbackUrl)
    }

    private fun reproduzirStream(primaryUrl: String, fallbackUrl: String) {
        if (isReleasedFlag) return

        // Allowing cross-protocol redirects lets a server move an http request to https; each
        // timeout is 30 seconds.
        val dataSourceFactory = DefaultHttpDataSource.Factory()
            .setConnectTimeoutMs(30_000)
            .setReadTimeoutMs(30_000)
            .setAllowCrossProtocolRedirects(true)

        val mediaItem = MediaItem.fromUri(Uri.parse(primaryUrl))

        // Addresses from playChannel always end in .m3u8 and so always use HLS; the progressive
        // branch is for other suffixes.
        val mediaSource = if (primaryUrl.endsWith(".m3u8")) {
            HlsMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem)
        } else {
            ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem)
        }

        player?.setMediaSource(mediaSource)
        player?.prepare()
        player?.playWhenReady = true
        playerView.player = player

        val listener = object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                if (state == Player.STATE_READY) {
                    onPlaybackReady?.invoke()
                    // Removing itself here means later ready states, such as after rebuffering, do
                    // not call onPlaybackReady again.
                    player?.removeListener(this)
                }
            }

            override fun onPlayerError(error: PlaybackException) {
                // Detached before the retry so that only the retry's own listener stays active.
                player?.removeListener(this)

                // Tenta uma vez pelo outro protocolo antes de reportar o erro
                if (!isFallbackAttempted && fallbackUrl.isNotBlank()) {
                    isFallbackAttempted = true
                    // An empty fallback makes sure the retry cannot start another retry.
                    reproduzirStream(fallbackUrl, "")
                } else {
                    onPlaybackError?.invoke("Falha ao reproduzir, Canal em manutenção.")
                }
            }
        }

        // O listener do canal anterior não pode avisar pelo novo
        listenerAtual?.let { player?.removeListener(it) }
        listenerAtual = listener
        player?.addListener(listener)
    }

    fun seekTo(position: Long) {
        if (!isReleasedFlag) {
            player?.seekTo(position)
        }
    }

    /**
     * Returns 0 once the player is released.
     */
    fun getCurrentPosition(): Long = player?.currentPosition ?: 0L
    fun isPlaying(): Boolean = player?.isPlaying == true
    fun isReleased(): Boolean = isReleasedFlag

    fun attachToView(playerView: PlayerView) {
        if (!isReleasedFlag) {
            this.playerView = playerView
            this.playerView.player = player
            player?.playWhenReady = true
        }
    }

    fun pause() {
        if (!isReleasedFlag) {
            player?.pause()
        }
    }

    fun play() {
        if (!isReleasedFlag) {
            player?.play()
        }
    }

    fun stop() {
        if (!isReleasedFlag) {
            player?.stop()
        }
    }

    /**
     * Final: nothing re-creates the player, so a new PlayerManager is needed afterwards.
     */
    fun release() {
        if (isReleasedFlag) return

        player?.release()
        player = null
        isReleasedFlag = true
    }

    /**
     * Unlike release, this keeps the player, so playChannel can be called again.
     */
    fun reset() {
        if (isReleasedFlag) return

        player?.stop()
        player?.clearMediaItems()
        isFallbackAttempted = false
    }

    fun setVolume(volume: Float) {
        if (!isReleasedFlag) {
            player?.volume = volume
        }
    }
}
