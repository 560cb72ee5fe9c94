/*
 * These tests check startup from launch to the stored prayer times. They cover a Malaysian zone,
 * the e-solat fallback, another country computed through Aladhan, offline retries, unavailable
 * times and a failed address lookup. Each test sets up the device through host { ... } and
 * server.down, and then launches the app. assertMonthStored checks every day of the current month
 * against PrayerCalc, field by field, with its calculation method and ihtiyat.
 */
package my.com.ralvobex.raudhah.views

import my.com.ralvobex.raudhah.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import standin.PrayerCalc
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter

class StartupTest : AppTest() {

    /** Every day of this month stored for the city, each with the times the server computed. */
    private fun assertMonthStored(city: String, zone: ZoneId, lat: Double, lon: Double, method: PrayerCalc.Method, ihtiyat: Int) {
        // The month is taken in the city's zone, not the test machine's.
        val today = LocalDate.now(zone)
        val stored = rows().associateBy { it.date }
        assertEquals(today.lengthOfMonth(), stored.size)
        for (day in 1..today.lengthOfMonth()) {
            val d = today.withDayOfMonth(day)
            // Rows are keyed by their "dd-MM-yyyy" date; getValue fails the test for a day that is
            // missing.
            val row = stored.getValue(d.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")))
            // The offset is taken at noon of each day, so a daylight-saving day uses its own
            // offset: Asia/Kuala_Lumpur gives 8.0 and Europe/London in summer gives 1.0.
            val tz = zone.rules.getOffset(d.atTime(12, 0)).totalSeconds / 3600.0
            val t = PrayerCalc.times(d, lat, lon, tz, method, ihtiyat).map { PrayerCalc.hhmm(it) }
            // The stored columns must match PrayerCalc's order, imsak first and isyak last.
            assertEquals(t, listOf(row.imsak, row.subuh, row.syuruk, row.zohor, row.asar, row.maghrib, row.isyak))
            assertEquals(city, row.city)
        }
    }

    @Test
    fun malaysiaStoresTheZonesMonthAndOpensHome() {
        val host = host()
        host.launch()
        assertTrue(host.current is HomeV2Activity)
        // Kuala Lumpur lies in zone WLY01
        assertMonthStored("Kuala Lumpur", ZoneId.of("Asia/Kuala_Lumpur"), 3.139, 101.687, PrayerCalc.JAKIM, 2)
    }

    @Test
    fun malaysiaFallsBackToEsolatWhenJakimIsDown() {
        // with Remote Config down too, the local state_config.json places the city
        server.down.addAll(listOf("/waktusolat/", "/remoteconfig"))
        val host = host { city = "Klang"; state = "Selangor"; lat = 3.04; lon = 101.45 }
        host.launch()
        // The fallback path must reach home exactly once, not once per source tried.
        assertEquals(1, host.opened.count { it is HomeV2Activity })
        assertMonthStored("Klang", ZoneId.of("Asia/Kuala_Lumpur"), 3.044, 101.445, PrayerCalc.JAKIM, 2)
    }

    @Test
    fun otherCountryStoresTheAladhanMonthWithItsMethod() {
        val host = host {
            lat = 24.4539; lon = 54.3773; country = "United Arab Emirates"; state = "Abu Dhabi"; city = "Abu Dhabi"
            timeZone = "Asia/Dubai"
        }
        host.launch()
        assertTrue(host.current is HomeV2Activity)
        // the Gulf region's method: Isha 90 minutes after Maghrib
        assertMonthStored("Abu Dhabi", ZoneId.of("Asia/Dubai"), 24.4539, 54.3773, PrayerCalc.method(8), 0)
        // The country comes from the geocoder's country name that Host sets up.
        assertEquals("United Arab Emirates", rows().first().country)
    }

    @Test
    fun offlineAsksThreeTimesThenCloses() {
        val host = host { offline = true }
        host.launch()
        // Each of the three Retry taps must bring the same prompt back; only after the third does
        // the closing message appear.
        repeat(3) {
            assertTrue(host.texts().contains("Raudhah needs an internet connection to get your prayer times. Check your connection and try again."))
            assertTrue(host.click("Retry"))
        }
        assertTrue(host.texts().contains("Still no internet connection. Raudhah will close now; please try again later."))
        host.click("OK")
        assertTrue(host.current.isFinishing)
        // Giving up stores nothing.
        assertTrue(rows().isEmpty())
    }

    @Test
    fun prayerTimesThatCannotBeHadEndInTheClosingDialog() {
        val failed = "Still no internet connection. Raudhah will close now; please try again later."
        // London lies outside Malaysia, so its times come from Aladhan, and with that path down
        // the app shows the closing dialog.
        server.down.add("/aladhan/")
        val london = host { lat = 51.5074; lon = -0.1278; country = "United Kingdom"; state = "England"; city = "London"; timeZone = "Europe/London" }
        london.launch()
        assertTrue(london.texts().contains(failed))
        london.click("OK")
        assertTrue(london.current is SplashActivity && london.current.isFinishing)
        // Lets the finished splash be destroyed before the second launch.
        london.settle()
        // Malaysia: JAKIM and its e-solat fallback both down
        deviceZone = "Asia/Kuala_Lumpur"
        server.down.addAll(listOf("/waktusolat/", "/esolat/"))
        val kl = host()
        kl.launch()
        assertTrue(kl.texts().contains(failed))
        assertTrue(rows().isEmpty())
    }

    @Test
    fun locationNotFoundClosesTheApp() {
        // With noAddress, the geocoder holds no address for the fix, so the lookup finds nothing.
        val host = host { noAddress = true }
        host.launch()
        assertTrue(host.texts().contains("Location not found"))
        host.click("OK")
        assertTrue(host.current is SplashActivity && host.current.isFinishing)
    }
}
