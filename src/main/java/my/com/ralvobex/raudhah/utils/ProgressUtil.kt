/*
 * Shows or hides a FrameLayout overlay with a 200 ms alpha fade, through a shared singleton
 * instance.
 */
package my.com.ralvobex.raudhah.utils

import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.FrameLayout

class ProgressUtil {

    /**
     * Attaches a fade from transparent to opaque, then makes the view visible.
     */
    fun start(view: FrameLayout) {
        val fadeIn = AlphaAnimation(0f, 1f).apply {
            duration = 200
        }
        view.animation = fadeIn
        view.visibility = View.VISIBLE
    }

    /**
     * The visibility change to GONE happens at once, right after the fade-out is attached.
     */
    fun stop(view: FrameLayout) {
        val fadeOut = AlphaAnimation(1f, 0f).apply {
            duration = 200
        }
        view.animation = fadeOut
        view.visibility = View.GONE
    }

    companion object {

        @Volatile
        private var instance: ProgressUtil? = null

        fun getInstance(): ProgressUtil {

            return instance ?: synchronized(this) {
                instance ?: ProgressUtil().also { instance = it }
            }
        }
    }
}
