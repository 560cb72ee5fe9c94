/*
 * Rebuilds the prayer notification schedule whenever this receiver fires; the intent's content is
 * ignored.
 */
package my.com.ralvobex.raudhah.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import my.com.ralvobex.raudhah.utils.PrayerNotiUtil

class MidnightReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        PrayerNotiUtil.getInstance().reschedule()
    }
}
