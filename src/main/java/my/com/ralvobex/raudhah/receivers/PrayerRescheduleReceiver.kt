/*
 * Rebuilds the prayer notification schedule on each broadcast it gets; neither context nor intent
 * is read.
 */
package my.com.ralvobex.raudhah.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import my.com.ralvobex.raudhah.utils.PrayerNotiUtil

class PrayerRescheduleReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        PrayerNotiUtil.getInstance().reschedule()
    }
}
