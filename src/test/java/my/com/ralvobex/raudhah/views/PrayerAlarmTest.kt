/*
 * Checks prayer alarms at chosen local times of day. zoneAt picks an Etc time zone in which it is
 * now about a given hour, and each class sets that zone as AppTest.deviceZone before its tests
 * run. day, at and key then turn dates and stored HH:mm times into the alarm times and row keys
 * that the assertions compare. Alarms are looked up by request code through host.alarm, and the
 * assertions tie 102 to Subuh, 104 to Zohor and 107 to Isyak.
 */
package my.com.ralvobex.raudhah.views

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.schedulers.Schedulers
import my.com.ralvobex.raudhah.AppTest
import my.com.ralvobex.raudhah.R
import my.com.ralvobex.raudhah.core.AppConstants
import my.com.ralvobex.raudhah.db.SolatDB
import my.com.ralvobex.raudhah.db.models.SolatTime
import my.com.ralvobex.raudhah.utils.PreferencesManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.LocalTime
import org.junit.BeforeClass
import java.time.format.DateTimeFormatter


/** A device time zone in which it is now about the given hour. */
fun zoneAt(hour: Int): String {
    // Computes the hours to add to UTC to reach the wanted hour, in 0..23. For UTC 20:00 and hour
    // 2: (2 - 20 + 24) % 24 = 6.
    var n = (hour - LocalDateTime.now(ZoneOffset.UTC).hour + 24) % 24
    // Offsets above 14 cannot be named as Etc zones, so they become the matching negative offset.
    // With hour 23 at UTC 05:00, 18 becomes -6.
    if (n > 14) n -= 24
    // Etc zone names reverse the sign, so UTC+6 is Etc/GMT-6 and UTC-6 is Etc/GMT+6.
    return if (n >= 0) "Etc/GMT-$n" else "Etc/GMT+${-n}"
}

fun day(plus: Long = 0): LocalDate = LocalDate.now().plusDays(plus)

/**
 * Turns a stored HH:mm time on a date into epoch milliseconds in the system default zone, which is
 * the form an alarm's trigger time takes.
 */
fun at(date: LocalDate, hhmm: String) = date.atTime(LocalTime.parse(hhmm)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()

/** A date as the stored rows key it. */
fun key(date: LocalDate): String = date.format(DateTimeFormatter.ofPattern("dd-MM-yyyy"))

/**
 * Returns the one stored row for a date, and throws if no row or more than one row has that key.
 */
fun AppTest.row(date: LocalDate): SolatTime = rows().single { it.date == key(date) }

/** At about 02:00 every prayer of the day is still ahead. */
class PrayerSwitchTest : AppTest() {
    companion object {
        @BeforeClass
        @JvmStatic
        fun earlyMorning() { AppTest.deviceZone = zoneAt(2) }
    }

    @Test
    fun switchCancelsAndSetsItsPrayersAlarm() {
        val host = host()
        host.launch()
        // With the whole day still ahead, the Isyak alarm is set for today's Isyak.
        val isyakAt = at(day(), row(day()).isyak)
        assertEquals(isyakAt, host.alarm(107)!!.triggerAtTime)
        assertTrue(host.click("Prayer Times"))
        val list = host.current.findViewById<RecyclerView>(R.id.mContents)!!
        val names = host.texts()
        for (p in listOf("Imsak", "Subuh", "Syuruk", "Zohor", "Asar", "Maghrib", "Isyak")) assertTrue(names.contains(p))

        // The Isyak row is found by its prayer name among the rows laid out.
        val isyakRow = (0 until list.childCount).map { list.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.prayName)?.text == "Isyak" }
        val switch = isyakRow.findViewById<SwitchCompat>(R.id.prayEnabled)!!
        assertTrue(switch.isChecked)
        // Turning the switch off stores the disabled flag and cancels the alarm. Turning it back
        // on sets the alarm again for the same time.
        switch.performClick()
        host.settle()
        assertFalse(PreferencesManager.getInstance().getBoolean(AppConstants.ISYAK_NOTE_ENABLED, true))
        assertNull(host.alarm(107))
        switch.performClick()
        host.settle()
        assertEquals(isyakAt, host.alarm(107)!!.triggerAtTime)
    }
}

/** At about 23:00 the day's prayers have passed. */
class PrayerAlarmTest : AppTest() {
    companion object {
        @BeforeClass
        @JvmStatic
        fun lateEvening() { AppTest.deviceZone = zoneAt(23) }
    }

    @Test
    fun firedAlarmPostsTheNotificationAndTheDaysEndSchedulesTomorrow() {
        val host = host()
        host.launch()
        val tomorrow = day(1)
        // When today is the last stored day there is no row for tomorrow. A copy of today's row is
        // then stored under tomorrow's key with ids set to 0, and blockingAwait waits for the
        // insert to finish.
        if (rows().none { it.date == key(tomorrow) }) {
            // the app keeps one month: give the next day a row
            SolatDB.getDatabase(RuntimeEnvironment.getApplication()).solatDao()
                .insertSolatTime(row(day()).copy(ids = 0, date = key(tomorrow)))
                .subscribeOn(Schedulers.io()).blockingAwait()
        }
        // the day's prayers have passed: only the midnight alarm is set
        assertNull(host.alarm(102))
        assertNotNull(host.alarm(118))

        // Subuh's alarm comes due (as Android would deliver it)
        host.app.sendBroadcast(Intent(host.app, my.com.ralvobex.raudhah.receivers.PrayerTimeReceiver::class.java)
            .putExtra(AppConstants.NOTIFICATION, """{"name":"Subuh","time":"05:50","date":"01-01-2026"}""")
            .putExtra(AppConstants.NOTIFICATION_ID, 102))
        // The broadcast goes straight to PrayerTimeReceiver with the prayer as JSON and
        // notification id 102, and settle lets it run.
        host.settle()
        val nm = host.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val posted = shadowOf(nm).getNotification(102)
        assertEquals("It is time for Subuh prayer.", shadowOf(posted).contentText)
        // The notification's channel plays the Subuh sound: its sound URI ends with that raw
        // resource's id.
        assertTrue(nm.getNotificationChannel(posted.channelId).sound.toString().endsWith("/${R.raw.subuh}"))
        // after the day's last prayer it schedules tomorrow's
        assertEquals(at(tomorrow, row(tomorrow).subuh), host.alarm(102)!!.triggerAtTime)
        assertEquals(at(tomorrow, row(tomorrow).isyak), host.alarm(107)!!.triggerAtTime)
        assertNull(host.alarm(101))
    }

}

/** The app's alarm helper keeps the zone the app started in: one test a class. */
class BootRescheduleTest : AppTest() {
    companion object {
        @BeforeClass
        @JvmStatic
        fun lateEvening() { AppTest.deviceZone = zoneAt(23) }
    }

    @Test
    fun bootSetsTheRescheduleAlarmWhichSchedulesTomorrow() {
        val host = host()
        host.launch()
        host.app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(host.app.packageName))
        host.settle()
        // Boot sets a repeating alarm with request code 700 that fires every 8 hours: 8 × 3600 ×
        // 1000 = 28,800,000 ms.
        val reschedule = host.alarm(700)!!
        assertEquals(8 * 3600 * 1000L, reschedule.interval)
        val tomorrow = day(1)
        // Firing the alarm by hand runs the reschedule at once.
        host.fire(reschedule)
        // The check runs only when tomorrow falls in the current month, because the stored rows
        // may not reach into the next month.
        if (tomorrow.month == day().month) {
            assertEquals(at(tomorrow, row(tomorrow).zohor), host.alarm(104)!!.triggerAtTime)
        }
    }
}
