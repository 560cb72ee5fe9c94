/*
 * Plays a single video full-screen in a YouTube player fragment, using the video id and title from
 * the launching intent. onCreate sets up a full-screen window, takes the app's Lotame CrowdControl
 * and installs a listener that switches immersive flags as the system bars appear or hide. Each
 * onResume reports the screen view and loads the video, while onPause releases the player, so
 * every resume goes through a fresh fragment initialization. onStart starts the CrowdControl
 * session, and onDestroy pauses and releases a player that is still held.
 */
package my.com.ralvobex.raudhah.views

import android.content.res.Configuration.ORIENTATION_LANDSCAPE
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import butterknife.ButterKnife
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YoutubePlayerSupportFragmentX
import com.lotame.android.CrowdControl
import my.com.ralvobex.raudhah.R
import my.com.ralvobex.raudhah.core.AppConstants
import my.com.ralvobex.raudhah.core.RaudhahApp

class YtViewActivity: AppCompatActivity() {
    private var video_id = ""
    private var video_title = ""
    /**
     * Null until initialization succeeds and again after onPause; playVideo uses it to choose
     * between initializing and just loading.
     */
    private var xplayer: YouTubePlayer? = null

    private lateinit var youtubePlayer: YoutubePlayerSupportFragmentX

    private lateinit var  cc: CrowdControl

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_yt_view)
        ButterKnife.bind(this)

        cc = RaudhahApp.getInstance().lotameCrowdControl

        getExtras()
        // When the user brings the system bars back, the FULLSCREEN bit is cleared and only the
        // layout flags are kept; once the bars hide again the immersive flags return.
        this.window?.decorView?.setOnSystemUiVisibilityChangeListener {
            if ((it and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                enableFullScreen(false)
            }
            else {
                enableFullScreen(true)
            }
        }
    }

    private fun playVideo() {
        if (xplayer == null) {
            youtubePlayer = supportFragmentManager.findFragmentById(R.id.youtube_fragment) as YoutubePlayerSupportFragmentX
            // On a restored initialization the player is not kept, so xplayer stays null and
            // nothing loads. Failures are ignored, leaving the fragment empty.
            youtubePlayer.initialize(AppConstants.GOOGLE_PLAY_API, object: YouTubePlayer.OnInitializedListener {
                override fun onInitializationSuccess(provider: YouTubePlayer.Provider?, player: YouTubePlayer?, restored: Boolean) {
                    if (!restored) {
                        xplayer = player
                        xplayer?.loadVideo(video_id)
                    }
                }

                override fun onInitializationFailure(provider: YouTubePlayer.Provider?, error: YouTubeInitializationResult?) {
                }

            })
        }
        else {
            xplayer?.loadVideo(video_id)
        }
    }

    override fun onStart() {
        super.onStart()
        cc.startSession()
    }

    override fun onResume() {
        super.onResume()
        // The title becomes part of the screen name, for example "Friday Talk" gives
        // "media_view_friday_talk"; toLowerCase uses the default locale.
        RaudhahApp.getInstance().sendScreenView("media_view_${video_title.replace(" ","_").toLowerCase()}")
        RaudhahApp.getInstance().sendPulseStatus(this, AppConstants.ACTIVITY_START)
        playVideo()
    }

    override fun onPause() {
        super.onPause()
        RaudhahApp.getInstance().sendPulseStatus(this, AppConstants.ACTIVITY_PAUSE)
        xplayer?.release()
        // A released player can't load again: the next playVideo initializes a new one.
        xplayer = null
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        // Immersive mode is applied only when the window gains focus in landscape; in portrait the
        // bars stay as they are.
        if (hasFocus && metWindowRequirements()) {
            enableFullScreen(true)
        }
    }

    private fun enableFullScreen(enabled: Boolean) {
        // Both branches keep the layout flags, so content stays laid out behind the bars and does
        // not jump when they show or hide; only the enabled branch hides the bars themselves.
        val newUiOptions = if (enabled) {
            (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_IMMERSIVE)
        } else {
            (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        }

        this.window?.decorView?.systemUiVisibility = newUiOptions
    }

    private fun metWindowRequirements(): Boolean {
        return resources.configuration.orientation == ORIENTATION_LANDSCAPE
    }

    private fun getExtras() {
        this.video_id = intent.getStringExtra(AppConstants.VIDEO_ID) ?: ""
        this.video_title = intent.getStringExtra(AppConstants.VIDEO_TITLE) ?: ""
    }

    override fun onBackPressed() {
        super.onBackPressed()
        this.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        RaudhahApp.getInstance().sendPulseStatus(this, AppConstants.ACTIVITY_DESTROY)
        if (xplayer != null) {
            // Pauses a playing video before releasing the player.
            if (xplayer!!.isPlaying) {
                xplayer?.pause()
            }
            xplayer?.release()
        }
    }
}
