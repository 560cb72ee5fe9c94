/*
 * Checks the home screen. It covers the next prayer and city shown for today, the Hijri offset
 * setting, and the menu grid. The grid is built from the screen's own items plus campaigns from
 * the remote config. Menu counts depend on the host's country, so a Malaysian host and a Singapore
 * host give different grids.
 */
package my.com.ralvobex.raudhah.views

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import my.com.ralvobex.raudhah.AppTest
import my.com.ralvobex.raudhah.R
import my.com.ralvobex.raudhah.core.AppConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class HomeTest : AppTest() {

    /**
     * Reads the text of a home-screen text view by its id.
     */
    private fun HomeV2Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun homeShowsTodaysNextPrayerAndTheHijriOffsetShiftsIt() {
        val host = host()
        val home = host.launch() as HomeV2Activity
        // Today's stored row, found by its dd-MM-yyyy date key.
        val today = rows().single { it.date == SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(Date()) }
        val now = SimpleDateFormat("HH:mm", Locale.ENGLISH).format(Date())
        val five = listOf(AppConstants.SUBUH to today.subuh, AppConstants.ZOHOR to today.zohor, AppConstants.ASAR to today.asar,
            AppConstants.MAGHRIB to today.maghrib, AppConstants.ISYAK to today.isyak)
        // Zero-padded HH:mm strings compare in time order, so the next prayer is the first one
        // whose time is after now. For example, at 13:05 with Zohor at 13:10 the next prayer is
        // Zohor. When all five have passed, Subuh is expected.
        val next = five.firstOrNull { it.second > now } ?: five.first()
        assertEquals(next.first, home.text(R.id.prayerName))
        assertEquals(next.second, home.text(R.id.prayerTime))
        assertEquals("Kuala Lumpur", home.text(R.id.cityname))

        assertTrue(host.click("Hijri Offset"))
        // Choosing 1 stores an offset of one day.
        assertTrue(host.click("1"))
        assertEquals(1, my.com.ralvobex.raudhah.utils.AppCacher.getHijriDateOffset())
        assertTrue(host.click("Home"))
        // Going Home finishes this home screen and opens a new one, which reads the offset.
        assertTrue(home.isFinishing)
        // The expected date is today's Umm al-Qura date plus one day, in the same English dd MMM y
        // format.
        val hijri = UmmalquraCalendar(Locale("ms", "MY")).apply { add(Calendar.DATE, 1) }
        val expected = SimpleDateFormat("dd MMM y", Locale.ENGLISH).apply { calendar = hijri }.format(hijri.time)
        assertEquals(expected, (host.current as HomeV2Activity).text(R.id.prayerHijri))
    }

    @Test
    fun menuItemsOpenTheirScreenAndCampaignsComeFromTheConfig() {
        val host = host()
        val home = host.launch()
        // Malaysia: 13 items, then the 4 enabled campaigns of the server's config
        assertEquals(17, home.findViewById<RecyclerView>(R.id.gridrv).adapter!!.itemCount)
        assertFalse(host.texts().contains("Mihas"))

        assertTrue(host.click("Derma Suara"))
        // Derma Suara opens its link outside the app.
        assertEquals("https://raudhah.example/derma", host.outside.single().dataString)
        assertTrue(host.click("Tips Ramadhan"))
        val sponsor = host.current as SponserActivity
        // Tips Ramadhan replaces the home screen with the sponsored page, which gets the campaign
        // link in its DYNAMIC extra.
        assertTrue(home.isFinishing)
        assertTrue(sponsor.intent.getStringExtra(SponserActivity.DYNAMIC)!!.contains("https://raudhah.example/ramadhan/tips"))

        assertTrue(host.click("Tasbih"))
        assertTrue(host.current is TasbihActivity)
        // Opening another screen from the sponsored page finishes that page too.
        assertTrue(sponsor.isFinishing)

        // a fetched config without the campaigns leaves the menu's own items
        @Suppress("UNCHECKED_CAST")
        val values = FirebaseRemoteConfig::class.java.getDeclaredField("values").apply { isAccessible = true }
            .get(FirebaseRemoteConfig.getInstance()) as MutableMap<String, String>
        // The config entry is taken out of Firebase Remote Config's private values map by
        // reflection. The finally block puts it back so that later tests still see the campaigns.
        val config = values.remove(AppConstants.APP_CONFIG)!!
        try {
            assertTrue(host.click("Prayer Times"))
            // Reopening home through Prayer Times rebuilds the grid with only its 13 own items.
            assertEquals(13, host.current.findViewById<RecyclerView>(R.id.gridrv).adapter!!.itemCount)
        } finally {
            values[AppConstants.APP_CONFIG] = config
        }
    }

    @Test
    fun otherCountriesGetTheShortMenu() {
        val host = host { lat = 1.29; lon = 103.85; country = "Singapore"; state = "Singapore"; city = "Singapore"; timeZone = "Asia/Singapore" }
        val home = host.launch()
        // Outside Malaysia the grid has 8 own items plus the 4 campaigns, and no Prayers item.
        assertEquals(8 + 4, home.findViewById<RecyclerView>(R.id.gridrv).adapter!!.itemCount)
        assertFalse(host.texts().contains("Prayers"))
        assertTrue(host.click("Asma'ul Husna"))
        assertTrue(host.current is NamesActivity)
    }
}
