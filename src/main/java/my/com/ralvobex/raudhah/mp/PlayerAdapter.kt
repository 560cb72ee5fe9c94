package my.com.ralvobex.raudhah.mp

import android.net.Uri

/**
 * What a screen asks of the audio player.
 */
interface PlayerAdapter {
    fun streamMedia(uri: Uri)
    fun volume(value: Float)
    fun isPlaying(): Boolean
    fun play()
    fun reset()
    fun release()
    fun pause()
    fun initializeProgressCallback()
    fun seekTo(position: Int)
}
