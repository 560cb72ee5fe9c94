/*
 * Rebuilds the prayer notification schedule on each broadcast, but only when a non-null context is
 * delivered.
 */
package my.com.ralvobex.raudhah.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import my.com.ralvobex.raudhah.utils.PrayerNotiUtil

class PrayerTimeChangeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        context?.let {
            PrayerNotiUtil.getInstance().reschedule()
        }
    }
}
