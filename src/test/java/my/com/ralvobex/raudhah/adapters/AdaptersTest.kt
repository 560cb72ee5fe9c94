/*
 * Checks against the app running on a test host that NullToEmptyStringAdapter turns a JSON null
 * into "" for an annotated String and keeps real values. It also checks that list holders, bound
 * twice as a recycled row is, show or act on their second item and not on anything left from the
 * first. Layouts are inflated in the context of an opened SyahadahActivity.
 */
package my.com.ralvobex.raudhah.adapters

import android.content.Intent
import android.view.LayoutInflater
import android.widget.TextView
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import io.reactivex.disposables.CompositeDisposable
import my.com.ralvobex.raudhah.AppTest
import my.com.ralvobex.raudhah.R
import my.com.ralvobex.raudhah.adapters.holders.LiveHolder
import my.com.ralvobex.raudhah.adapters.holders.PrayTimeHolder
import my.com.ralvobex.raudhah.adapters.holders.SubPrayTimeHolder
import my.com.ralvobex.raudhah.adapters.holders.TimeHolder
import my.com.ralvobex.raudhah.core.AppConstants
import my.com.ralvobex.raudhah.db.models.SolatTime
import my.com.ralvobex.raudhah.models.Playlists
import my.com.ralvobex.raudhah.models.Prayer
import my.com.ralvobex.raudhah.modules.GlideApp
import my.com.ralvobex.raudhah.utils.PreferencesManager
import my.com.ralvobex.raudhah.views.SyahadahActivity
import my.com.ralvobex.raudhah.views.YtViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class AdaptersTest : AppTest() {

    data class Shop(@NullToEmptyString val name: String, val city: String)

    @Test
    fun nullToEmptyStringKeepsStringsAndEmptiesNulls() {
        /**
         * The adapter is added before KotlinJsonAdapterFactory, so Moshi asks it first about the
         * annotated name; city has no annotation and is left to the Kotlin factory.
         */
        val adapter = Moshi.Builder().add(NullToEmptyStringAdapter).add(KotlinJsonAdapterFactory()).build().adapter(Shop::class.java)
        assertEquals(Shop("Kedai Buku", "Shah Alam"), adapter.fromJson("""{"name":"Kedai Buku","city":"Shah Alam"}"""))
        /**
         * Without the adapter, the Kotlin factory would reject null for the non-null name
         * property.
         */
        assertEquals(Shop("", "Shah Alam"), adapter.fromJson("""{"name":null,"city":"Shah Alam"}"""))
    }

    /** A day whose seven times are all the same. */
    private fun day(time: String) = SolatTime(0, "01-01-2026", time, time, time, time, time, time, time, "Kuala Lumpur", "Malaysia")

    @Test
    fun reboundHoldersShowTheirNewItem() {
        val host = host()
        host.open(Intent(host.app, SyahadahActivity::class.java))
        val inflater = LayoutInflater.from(host.current)
        // "23:59" lies ahead (or is the first of a passed day); every "00:00" has passed, so Subuh's shows
        val header = PrayTimeHolder(inflater.inflate(R.layout.ptime_component, null))
        header.bind(day("23:59"))
        // The second bind must replace every time of the first day; "00:00" showing here proves
        // nothing of the "23:59" day survived.
        header.bind(day("00:00"))
        assertEquals("00:00", header.prayerTime.text.toString())

        val card = TimeHolder(inflater.inflate(R.layout.time_component, null), CompositeDisposable())
        card.bind(day("23:59"))
        card.bind(day("00:00"))
        assertEquals("00:00", card.prayerTime.text.toString())
        val strip = card.solatRecycler.adapter as SolatTimeAdapter
        // The card's strip holds five rows from the day's seven times, and its first row, bound
        // directly, shows the new "00:00".
        assertEquals(5, strip.itemCount)
        val first = strip.createViewHolder(card.solatRecycler, 0).also { strip.bindViewHolder(it, 0) }
        assertEquals("00:00", first.itemView.findViewById<TextView>(R.id.prayTime).text.toString())

        // Subuh's switch, on by default, does not turn on the Imsak alarm this row showed before
        val row = SubPrayTimeHolder(inflater.inflate(R.layout.subptime_component, null))
        row.bind(Prayer(AppConstants.IMSAK, "05:40", null))
        row.bind(Prayer(AppConstants.SUBUH, "05:50", null))
        // The switch was first bound to Imsak; if rebinding to Subuh fired its change for the old
        // name, this key would read true.
        assertFalse(PreferencesManager.getInstance().getBoolean(AppConstants.IMSAK_NOTE_ENABLED, false))

        // a live row bound to a playlist whose videos can't be had opens no earlier playlist's video
        val live = LiveHolder(inflater.inflate(R.layout.live_component, null), CompositeDisposable(), GlideApp.with(host.current))
        fun playlist(id: String) = Playlists("playlist/$id", "", id, "", "", 0, 1, 3)
        live.bind(playlist("PLkuliah"))
        host.settle()
        live.thumb.performClick()
        host.settle()
        // The first playlist's videos load, so the tap opens the player with that playlist's video
        // id.
        assertEquals("kS1aD0vUe01", (host.current as YtViewActivity).intent.getStringExtra(AppConstants.VIDEO_ID))
        host.current.finish()
        host.settle()
        // Marking this path down makes the server fail the second playlist's request, leaving the
        // holder no video to open.
        server.down.add("/tube/playlist/PLtazkirah")
        live.bind(playlist("PLtazkirah"))
        host.settle()
        live.thumb.performClick()
        host.settle()
        // Still one player in total: the second tap did nothing rather than reopen the first
        // playlist's video.
        assertEquals(1, host.opened.count { it is YtViewActivity })
    }
}
