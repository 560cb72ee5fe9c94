/*
 * On BOOT_COMPLETED, sets a repeating wake-up alarm that broadcasts the praytimereset action to
 * PrayerRescheduleReceiver, first 10 seconds after boot and then every 8 hours, so the prayer
 * schedule is rebuilt after a restart.
 */
package my.com.ralvobex.raudhah.receivers

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * the purpose of BootReceiver is to reschedule alarm of prayer times on device boot
 */
class BootReceiver : BroadcastReceiver() {

    private val BOOT_ACTION = "android.intent.action.BOOT_COMPLETED"

    override fun onReceive(context: Context?, intent: Intent?) {
        // Case-insensitive compare; a null intent or action gives false, and nothing is scheduled.
        if (intent?.action.equals(BOOT_ACTION, true)) {
            val intentAlarm = Intent(context, PrayerRescheduleReceiver::class.java)
            intentAlarm.action = "my.com.ralvobex.raudhah.praytimereset"

            // Request code 700 with FLAG_UPDATE_CURRENT reuses the same PendingIntent, so the
            // alarm set at a later boot takes the place of this one.
            val pendingIntent = PendingIntent.getBroadcast(context, 700, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT)
            (context?.getSystemService(Context.ALARM_SERVICE) as AlarmManager).setRepeating(
                AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + 10000,
                1000L * 60 * 60 * 8,
                pendingIntent
            )
        }
    }
}
