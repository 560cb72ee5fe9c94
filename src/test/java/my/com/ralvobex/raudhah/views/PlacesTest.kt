/*
 * Checks the location screens: the Qibla compass, GPS waiting for a fix, nearby restaurants and
 * the mosque search. Tests set the host's position, heading, sensors or fix and open a screen.
 * They call settle so that location and sensor updates reach it. rows reads the distances shown,
 * and km computes the expected ones from the host's current position.
 */
package my.com.ralvobex.raudhah.views

import android.content.Intent
import android.location.Location
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import my.com.ralvobex.raudhah.AppTest
import my.com.ralvobex.raudhah.R
import my.com.ralvobex.raudhah.utils.GPSUtil
import my.com.ralvobex.raudhah.utils.bus.RxBus
import my.com.ralvobex.raudhah.utils.bus.RxEvents
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLog
import standin.Host

class PlacesTest : AppTest() {

    /**
     * Sets the host's heading and returns the alpha of the Qibla icon. The tests expect 255 when
     * the heading meets the Qibla bearing and 76 when it is far off.
     */
    private fun qiblaAlpha(host: Host, heading: Double): Int {
        host.heading = heading
        host.settle()
        return host.current.findViewById<ImageView>(R.id.iv_compass_qiblat)!!.imageAlpha
    }

    @Test
    fun compassLightsUpWhenFacingTheQiblaEastAndWestOfMecca() {
        // Kuala Lumpur: the qibla lies at about 293 degrees
        val kl = host()
        kl.open(Intent(kl.app, QiblatCompassActivity::class.java))
        assertEquals(255, qiblaAlpha(kl, 293.0))
        assertEquals(76, qiblaAlpha(kl, 200.0))
        // The Kuala Lumpur screen is finished before a second host opens the compass for a place
        // west of Mecca.
        kl.current.finish()
        kl.settle()
        // Casablanca: the qibla lies at about 91 degrees
        val west = host { lat = 33.5731; lon = -7.5898; country = "Morocco"; state = "Casablanca-Settat"; city = "Casablanca" }
        west.open(Intent(west.app, QiblatCompassActivity::class.java))
        assertEquals(255, qiblaAlpha(west, 91.0))
        // Facing the opposite way, at 269 degrees, dims the icon just as 200 degrees did in Kuala
        // Lumpur.
        assertEquals(76, qiblaAlpha(west, 269.0))
    }

    @Test
    fun compassWithoutSensorsSaysSo() {
        val host = host { noSensors = true }
        host.open(Intent(host.app, QiblatCompassActivity::class.java))
        assertTrue(host.texts().contains("This Device do not support compass function"))
    }

    @Test
    fun gpsWithNoKnownLocationWaitsForTheFix() {
        val host = host { noFix = true }
        host.open(Intent(host.app, SyahadahActivity::class.java))
        // Collects every location the listener is given, in order.
        val got = mutableListOf<Location?>()
        GPSUtil(host.current).getCurrentLocationCoordinate(object : GPSUtil.OnGPSListener {
            override fun getGPSstatus(isGPSEnabled: Boolean) {}
            override fun getLocation(location: Location?) { got.add(location) }
        })
        host.settle()
        // The fix arrives only after the first settle, so the last location delivered must carry
        // the host's latitude, 3.139.
        host.noFix = false
        host.settle()
        assertEquals(3.139, got.last()!!.latitude, 1e-6)
    }

    private fun rows(host: Host): List<Pair<String, Double>> {
        // Reads only the rows laid out on screen, each as a name and a distance in km with the "
        // KM" suffix removed.
        val list = host.current.findViewById<RecyclerView>(R.id.mContents)!!
        return (0 until list.childCount).map { list.getChildAt(it) }.map {
            it.findViewById<TextView>(R.id.name).text.toString() to
                it.findViewById<TextView>(R.id.distance).text.toString().removeSuffix(" KM").toDouble()
        }
    }

    private fun km(host: Host, lat: Double, lng: Double): Double {
        // distanceBetween writes metres into the first array slot, and dividing by 1000 gives km.
        // It uses the host's current position, so it follows a move.
        val d = FloatArray(1)
        Location.distanceBetween(host.lat, host.lon, lat, lng, d)
        return d[0] / 1000.0
    }

    @Test
    fun restaurantsNearestFirstAndAgainAfterTheLocationMoves() {
        val host = host { lat = 3.1478; lon = 101.6953 }
        host.open(Intent(host.app, RestaurantActivity::class.java))
        val here = rows(host)
        assertEquals(listOf("Kampung Kitchen", "Nasi Kandar Pelita", "Restoran Rebung"), here.take(3).map { it.first })
        // The shown distance must match the computed one to within 50 m.
        assertEquals(km(host, 3.1480, 101.6975), here[0].second, 0.05)
        assertTrue(host.click("Kampung Kitchen"))
        // Tapping a restaurant opens a geo URI that queries its name and position; %40 is the
        // encoded @.
        assertTrue(host.outside.single().dataString!!.startsWith("geo:0,0?q=Kampung%20Kitchen%403.148"))

        // the phone is now in George Town
        host.lat = 5.4164; host.lon = 100.3327
        // the location updates come at most every five seconds
        val until = System.currentTimeMillis() + 15000
        while (rows(host)[0].first != "Hameediyah" && System.currentTimeMillis() < until) host.settle()
        val there = rows(host)
        assertEquals("Hameediyah", there[0].first)
        assertEquals(km(host, 5.4183, 100.3336), there[0].second, 0.05)
        // Kampung Kitchen, now far away, must show a distance within 3 km of the computed one.
        assertEquals(km(host, 3.1480, 101.6975), there.single { it.first == "Kampung Kitchen" }.second, 3.0)
    }

    @Test
    fun mosqueSearchAsksForTheCurrentLocation() {
        // The log is cleared so that the last places entry read below comes from this test.
        ShadowLog.clear()
        val host = host { lat = 2.9264; lon = 101.6964 }
        host.open(Intent(host.app, MosqueActivity::class.java))
        assertTrue(server.requests.toString(), server.requests.any { java.net.URLDecoder.decode(it, "UTF-8").contains("nearbysearch/json?rankby=distance&location=2.9264,101.6964&type=mosque") })
        val answer = ShadowLog.getLogsForTag("places").last().msg
        // Both names must be in the answer, with Masjid Putra first. indexOf returns -1 for a
        // missing name, which falls outside the range and fails the check.
        assertTrue(answer.indexOf("Masjid Putra") in 0 until answer.indexOf("Masjid Negara"))

        // back on the screen twice: a new location is still searched once
        repeat(2) { host.open(Intent(host.app, SyahadahActivity::class.java)); host.current.finish(); host.settle() }
        // Requests are cleared after the screen has been left and resumed twice. One published
        // location change must then lead to exactly one search, not one per resume.
        server.requests.clear()
        RxBus.publish(RxEvents.LocationChangeEvent(Location("gps").apply { latitude = 1.5; longitude = 103.7 }))
        host.settle()
        assertEquals(1, server.requests.count { java.net.URLDecoder.decode(it, "UTF-8").contains("location=1.5,103.7") })
    }
}
