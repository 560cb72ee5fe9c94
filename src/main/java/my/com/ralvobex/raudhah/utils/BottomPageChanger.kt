/*
 * Provides one shared helper for three jobs: switching between activities with a fade, opening a
 * URL in another app, and picking the Hijri date offset from a dialog that saves the choice
 * through AppCacher.
 */
package my.com.ralvobex.raudhah.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri

import androidx.appcompat.app.AlertDialog

class BottomPageChanger {

    companion object {
        @Volatile
        private var instance: BottomPageChanger? = null
        /**
         * Double-checked locking: the volatile read skips the lock once an instance exists, and
         * the second check inside the lock stops two threads from each creating one.
         */
        fun getInstance(): BottomPageChanger {
            return instance ?: synchronized(this) {
                instance ?: BottomPageChanger().also { instance = it }
            }
        }

    }

    fun jumpToPageActivity(currentActivity: Activity, toPage: Class<out Activity>) {
        val gotoActivity = Intent(currentActivity, toPage)
        currentActivity.startActivity(gotoActivity)
        // The transition override has to follow startActivity to apply to this switch; finish then
        // drops the current screen, so Back does not return to it.
        currentActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        currentActivity.finish()
    }

    /**
     * Same as the other overload, but adds one string extra that the target activity reads back
     * under key.
     */
    fun jumpToPageActivity(currentActivity: Activity, toPage: Class<out Activity>, key: String, value: String) {
        val gotoActivity = Intent(currentActivity, toPage)
        gotoActivity.putExtra(key, value)
        currentActivity.startActivity(gotoActivity)
        currentActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        currentActivity.finish()
    }

    fun callLazada(urlString: String, currentActivity: Activity) {
        // ACTION_VIEW lets the system choose whichever installed app handles the URL's scheme.
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(urlString)
        currentActivity.startActivity(intent)
    }

    fun callOpenHijriOffset(currentActivity: Activity) {
        // Posted to the UI thread so it can be called from any thread, and skipped while the
        // activity is finishing, since its window is closing.
        currentActivity.runOnUiThread {
            if (!currentActivity.isFinishing) {
                val entries = arrayOf("-2", "-1", "0", "1", "2")
                // Show the alert dialog without any button
                val builder = AlertDialog.Builder(currentActivity)
                builder.setCancelable(false)
                builder.setTitle("Pilihan Offset")
                // Tapping an item closes the dialog and stores the offset, e.g. row 0 parses "-2"
                // to -2; with cancel turned off and no buttons, this is the only way to dismiss
                // it.
                builder.setItems(entries) { dialog, position ->

                    val selectedOffset = entries[position].toInt()
                    AppCacher.setHijriDateOffset(selectedOffset)
                }

                val alertDialog = builder.create()
                alertDialog.show()
            }
        }
    }
}
