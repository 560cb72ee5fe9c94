/*
 * Handles Firebase data messages. It reads url, needLaunchWeb, title and body from the message
 * data and posts a notification. Tapping it opens HomeV2Activity, with those values as extras, on
 * top of a parent back stack from TaskStackBuilder. A missing key or an unconvertible value throws
 * inside the try block and is only printed, so no notification appears. On Android O and later,
 * the "Raudhah" channel is created before every post.
 */
package my.com.ralvobex.raudhah.receivers

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.TaskStackBuilder
import androidx.core.content.ContextCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import java.util.Date

import my.com.ralvobex.raudhah.R
import my.com.ralvobex.raudhah.views.HomeV2Activity

import org.json.JSONObject

class RaudhahMessagingService : FirebaseMessagingService() {

    private var bitmapImage: Bitmap? = null
    /**
     * Overwritten by each incoming message, so the service instance holds only the latest
     * message's values.
     */
    private var url: String = ""
    private var needLaunchWeb: Boolean = false

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        remoteMessage.data.isNotEmpty()

        val data = remoteMessage.data

        try {
            // The data map holds strings only, so getBoolean relies on JSONObject converting the
            // text "true" or "false" to a boolean.
            val json = JSONObject(data)
            url = json.getString("url")
            needLaunchWeb = json.getBoolean("needLaunchWeb")
            Log.i("needLaunchWeb", "$needLaunchWeb")
            val title: String = json.getString("title")
            val message: String = json.getString("body")

            sendNotification(message, title, url, needLaunchWeb)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun sendNotification(
        message: String,
        title: String,
        url: String,
        needLaunchWeb: Boolean
    ) {
        val uri: Uri? = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        val intent = Intent(this, HomeV2Activity::class.java)
        intent.putExtra("fromPushNotificationCampaign", true)
        intent.putExtra("needLaunchWeb", needLaunchWeb)
        intent.putExtra("url", url)

        val stackBuilder = TaskStackBuilder.create(applicationContext)
        stackBuilder.addParentStack(HomeV2Activity::class.java)
        stackBuilder.addNextIntent(intent)

        // Seconds since the epoch, reduced modulo Int.MAX_VALUE to fit an Int. For example,
        // 1,700,000,000,000 ms gives 1,700,000,000. Two messages in the same second get the same
        // value.
        val requestID = ((Date().time / 1000L) % Integer.MAX_VALUE).toInt()


        // requestID also serves as the PendingIntent request code, and FLAG_ONE_SHOT lets that
        // PendingIntent be used only once.
        val pendingIntent: PendingIntent? =
            stackBuilder.getPendingIntent(requestID, PendingIntent.FLAG_ONE_SHOT)

        val builder = NotificationCompat.Builder(this, "Raudhah").apply {
            setSmallIcon(R.drawable.ic_azan_default)
            // The accent colour is set only on API levels above Lollipop.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                setColor(ContextCompat.getColor(applicationContext, R.color.quantum_brown))
            }
            setContentTitle(title)
            setContentText(message)
            setSound(uri)
            setContentIntent(pendingIntent)
            setAutoCancel(true)
            if (bitmapImage != null) {
                setLargeIcon(bitmapImage)
            }
        }

        val notificationManager = NotificationManagerCompat.from(applicationContext)

        // Notification channels exist only from Android O. Re-creating a channel with an existing
        // id only updates its name and description, so this is harmless on every message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_HIGH

            val notificationChannel = NotificationChannel("Raudhah", "Campaign", importance).apply {
                description = "Promotions"
                enableLights(true)
                lightColor = Color.RED
                vibrationPattern = longArrayOf(0, 1000, 500, 1000)
                enableVibration(true)
            }
            notificationManager.createNotificationChannel(notificationChannel)
        }

        // The notification id equals the request code, so a later message with the same id
        // replaces the earlier notification.
        notificationManager.notify(requestID, builder.build())
    }
}
