/*
 * Checks the campaign paths. A pushed message posts a notification, and tapping it opens the home
 * screen and the message's link. Screen names and Lotame segments are reported. Each test builds a
 * host from AppTest, launches the app and then drives it through pushes and clicks.
 */
package my.com.ralvobex.raudhah.views

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.google.android.gms.analytics.Tracker
import com.lotame.android.CrowdControl
import my.com.ralvobex.raudhah.AppTest
import my.com.ralvobex.raudhah.core.RaudhahApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class CampaignTest : AppTest() {

    /**
     * Returns every notification posted so far, read through the Robolectric shadow of the
     * notification manager.
     */
    private fun notifications(host: standin.Host) =
        shadowOf(host.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    @Test
    fun pushMessageNotifiesAndItsTapOpensHomeWithTheUrl() {
        val host = host()
        host.launch()
        host.push(mapOf("title" to "Ramadhan", "body" to "Jadual imsakiah", "url" to "https://raudhah.example/ramadhan", "needLaunchWeb" to "true"))
        val posted = notifications(host).single()
        assertEquals("Raudhah", posted.channelId)
        assertEquals("Jadual imsakiah", shadowOf(posted).contentText)

        assertTrue(host.tapNotification())
        val home = host.opened.last() as HomeV2Activity
        assertTrue(home.intent.getBooleanExtra("fromPushNotificationCampaign", false))
        // The link leaves the app as a VIEW intent, which the host records among the intents sent
        // outside.
        assertEquals("https://raudhah.example/ramadhan", host.outside.single { it.action == Intent.ACTION_VIEW }.dataString)

        // a message without its body posts nothing
        host.push(mapOf("title" to "Ramadhan", "url" to "https://raudhah.example/ramadhan", "needLaunchWeb" to "true"))
        // The count is still one: the earlier notification stays, and the message without a body
        // added nothing.
        assertEquals(1, notifications(host).size)
    }

    @Test
    fun screensSendTheirNameAndLotameNeedsMenuAndAction() {
        // The sent-screens list is static, so it is cleared first to drop screens that earlier
        // tests sent.
        Tracker.SENT_SCREENS.clear()
        val host = host()
        host.launch()
        assertTrue(host.click("Media"))
        assertTrue(Tracker.SENT_SCREENS.containsAll(listOf("Android - splash", "Android - media")))

        // Counting before and after shows that the two incomplete calls add nothing: an empty
        // action and a null menu are both ignored.
        val added = CrowdControl.ADDED.size
        RaudhahApp.getInstance().reportLotame("Quran", "")
        RaudhahApp.getInstance().reportLotame(null, "Open")
        assertEquals(added, CrowdControl.ADDED.size)
        RaudhahApp.getInstance().reportLotame("Quran", "Open")
        // A complete call builds the segment from the menu and the action, and both adds and sends
        // it.
        assertEquals("seg: Android User : Quran : Open", CrowdControl.ADDED.last())
        assertEquals("seg: Android User : Quran : Open", CrowdControl.SENT.last())
    }
}
