/*
 * Receives a broadcast carrying a notification id and a JSON-encoded PrayerWithDate. It parses the
 * JSON with Moshi and posts the notification built by PrayerNotiUtil under that id. It then calls
 * PrayerNotiUtil's createScheduleByDate. If the context, intent or extras are missing, or the JSON
 * parses to null, nothing is posted or scheduled.
 */
package my.com.ralvobex.raudhah.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationManagerCompat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import my.com.ralvobex.raudhah.core.AppConstants
import my.com.ralvobex.raudhah.models.PrayerWithDate
import my.com.ralvobex.raudhah.utils.PrayerNotiUtil

class PrayerTimeReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {

        if (context != null && intent != null && intent.extras != null) {

            // -1 is the fallback when the extra is absent, and notify is then called with id -1.
            val notificationId: Int = intent.getIntExtra(AppConstants.NOTIFICATION_ID, -1)
            val jsonDate: String? = intent.getStringExtra(AppConstants.NOTIFICATION)

            val moshi =
                Moshi
                    .Builder()
                    .add(KotlinJsonAdapterFactory())
                    .build()

            val jsonAdapter: JsonAdapter<PrayerWithDate> =
                moshi.adapter(PrayerWithDate::class.java)

            //data object
            val date = jsonAdapter.fromJson(jsonDate)

            if (date != null) {
                val builderNoti = PrayerNotiUtil.getInstance().buildNotification(context, date)
                val notificationManager = NotificationManagerCompat.from(context)
                notificationManager.notify(notificationId, builderNoti.build())

                // Runs only after a parse succeeded and the notification was posted.
                PrayerNotiUtil.getInstance().createScheduleByDate()
            }

        }

    }
}
