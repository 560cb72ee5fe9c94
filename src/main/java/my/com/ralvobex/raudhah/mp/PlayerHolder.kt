/*
 * Wraps one lazily created MediaPlayer behind PlayerAdapter and reports state, duration, position
 * and log lines to an optional PlaybackInfoListener. streamMedia sets the source and prepares it,
 * and play starts playback plus a single-thread scheduled poller that posts the position to the
 * main thread each second. Reset, release and completion shut the poller down; while paused it
 * keeps running but posts nothing. Release drops the player, so the next streamMedia builds a
 * fresh one, and calls made while no player exists do nothing.
 */
package my.com.ralvobex.raudhah.mp

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

class PlayerHolder(context: Context) : PlayerAdapter {

    private var mMediaPlayer: MediaPlayer? = null
    private var linkUri: Uri? = null
    /**
     * Keeps the application context rather than the one passed in, so a long-lived holder does not
     * keep an activity alive.
     */
    private var mContext: Context = context.applicationContext
    private var mExecutor: ScheduledExecutorService? = null
    private var mSeekbarPositionUpdateTask: Runnable? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    var playbackListener: PlaybackInfoListener? = null
    /**
     * Period of the position poller: one report per 1000 ms of playback.
     */
    val PLAYBACK_POSITION_REFRESH_INTERVAL_MS : Int = 1000

    /**
     * Creates the player only when none exists; on completion the poller is stopped and the UI
     * position reset to 0 before COMPLETED is reported.
     */
    private fun initMediaPlayer() {
        if (mMediaPlayer == null) {
            val mediaPlayer = MediaPlayer()
            mediaPlayer.setOnCompletionListener (object : MediaPlayer.OnCompletionListener{
                override fun onCompletion(player: MediaPlayer) {
                    stopUpdatingCallbackWithPosition(true)
                    logToUI("Media player completed")
                    playbackListener?.onStateChanged(PlaybackInfoListener.COMPLETED)
                    playbackListener?.onPlaybackCompleted()
                }
            })
            this.mMediaPlayer = mediaPlayer
            logToUI("New Media Player Instance")
        }
    }

    /**
     * The uri is remembered so reset can reload it; prepare blocks the caller until the source is
     * ready, and any failure is only logged before duration and position 0 are still reported.
     */
    override fun streamMedia(uri: Uri) {
        linkUri = uri
        initMediaPlayer()
        try {
            mMediaPlayer?.setDataSource(mContext, uri)
            mMediaPlayer?.prepare()
        }catch (e : Exception)  {
            logToUI( e.toString())
        }
        //initialize progress
        initializeProgressCallback()
        logToUI("init progress callback")
    }

    override fun volume(value: Float) {
        if (mMediaPlayer != null)
            mMediaPlayer?.setVolume(value,value)
    }

    override fun isPlaying(): Boolean {
        return mMediaPlayer?.isPlaying ?: false
    }

    /**
     * The isPlaying guard keeps a second play while already playing from scheduling another
     * position task.
     */
    override fun play() {
        if (mMediaPlayer != null && !isPlaying()) {
            logToUI("Playback start")
            mMediaPlayer?.start()
            playbackListener?.onStateChanged(PlaybackInfoListener.PLAYING)
            startUpdatingCallbackWithPosition()
        }
    }

    /**
     * After reset the player is idle, so streamMedia reloads and prepares the same uri; the poller
     * is stopped last, so the final position reported is 0.
     */
    override fun reset() {
        if (mMediaPlayer != null) {
            logToUI("playbackReset")
            mMediaPlayer?.reset()
            if (linkUri != null)
                streamMedia(linkUri!!)
            playbackListener?.onStateChanged(PlaybackInfoListener.RESET)
            stopUpdatingCallbackWithPosition(true)
        }
    }

    override fun release() {
        if (mMediaPlayer != null) {
            mMediaPlayer?.release()
            mMediaPlayer = null
            // The position poller goes with the player it polled.
            stopUpdatingCallbackWithPosition(false)
            logToUI("player release()")
        }
    }

    override fun pause() {
        if (mMediaPlayer != null && isPlaying()) {
            mMediaPlayer?.pause()
            playbackListener?.onStateChanged(PlaybackInfoListener.PAUSED)
            logToUI("Playback Paused")
        }
    }

    /**
     * Reports the duration in milliseconds, or 0 when no player exists, and puts the position back
     * at 0.
     */
    override fun initializeProgressCallback() {
        playbackListener?.onDurationChanged(mMediaPlayer?.duration ?: 0)
        playbackListener?.onPositionChanged(0)
    }

    override fun seekTo(position: Int) {
        if (mMediaPlayer != null) {
            mMediaPlayer?.seekTo(position)
        }
    }

    /**
     * Executor and task are made on demand because a shut-down executor cannot take new work; an
     * initial delay of 0 sends the first position at once.
     */
    private fun startUpdatingCallbackWithPosition() {
        if (mExecutor == null) {
            mExecutor = Executors.newSingleThreadScheduledExecutor()
        }
        if (mSeekbarPositionUpdateTask == null) {
            mSeekbarPositionUpdateTask = object : Runnable {
                override fun run() {
                    updateProgressCallbackTask()
                }
            }
        }
        mExecutor?.scheduleAtFixedRate(
            mSeekbarPositionUpdateTask,
            0,
            PLAYBACK_POSITION_REFRESH_INTERVAL_MS.toLong(),
            TimeUnit.MILLISECONDS
        )
    }

    /**
     * Clearing both fields makes the next start build new ones; position 0 is sent only if a
     * poller was actually running.
     */
    private fun stopUpdatingCallbackWithPosition(resetUIPlaybackPosition: Boolean) {
        if (mExecutor != null) {
            mExecutor?.shutdownNow()
            mExecutor = null
            mSeekbarPositionUpdateTask = null
            if (resetUIPlaybackPosition) {
                playbackListener?.onPositionChanged(0)
            }
        }
    }

    /**
     * Runs on the executor thread, reads the position there and skips the report when paused.
     */
    private fun updateProgressCallbackTask() {
        if (mMediaPlayer != null && isPlaying()) {
            val currentPosition = mMediaPlayer?.currentPosition
            // Listeners update views, so the position is handed over on the main thread.
            mainHandler.post { playbackListener?.onPositionChanged(currentPosition ?: 0) }
        }
    }

    private fun logToUI(message: String) {
        if (playbackListener != null) {
            playbackListener?.onLogUpdated(message)
        }
    }
}
