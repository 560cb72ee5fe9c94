/*
 * These Robolectric tests drive the app's Quran screens by their visible texts. They cover the
 * surah, juz and popular tabs, a surah or juz opening with its verses, playing, pausing and
 * downloading a recitation, and a surah whose verses fail to load. Each test starts from quran(),
 * which launches the app through Host and taps "Al-Quran". Later steps go through Host.click,
 * which settles the app before it returns, so each following check sees the finished screen.
 * Content comes from the server that AppTest provides, and adding a path prefix to server.down
 * makes that request fail.
 */
package my.com.ralvobex.raudhah.views

import android.app.NotificationManager
import android.content.Context
import android.os.Environment
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import my.com.ralvobex.raudhah.AppTest
import my.com.ralvobex.raudhah.R
import my.com.ralvobex.raudhah.mp.PlayerAdapter
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import standin.Host
import java.io.File
import java.net.URL

class QuranTest : AppTest() {

    /**
     * Reads the list of whichever activity is current, so it serves both the Quran tabs and the
     * details screen; a screen without mContents fails the test at the !!.
     */
    private fun list(host: Host) = host.current.findViewById<RecyclerView>(R.id.mContents)!!

    /**
     * Host.click returns false when no shown view reads "Al-Quran", ignoring case, so the
     * assertion fails at once rather than at a later check.
     */
    private fun quran(): Host = host().apply { launch(); assertTrue(click("Al-Quran")) }

    @Test
    fun tabsListWhatTheServerHolds() {
        val host = quran()
        // One row per surah the server holds, which are the four names checked on the next line;
        // "7 Verses" is Al-Fatihah's verse count.
        assertEquals(4, list(host).adapter!!.itemCount)
        assertTrue(host.texts().containsAll(listOf("Al-Fatihah", "Al-Ikhlas", "Al-Falaq", "An-Nas", "7 Verses")))
        assertTrue(host.click("Juz"))
        assertTrue(host.texts().containsAll(listOf("Juz 1", "Juz 30", "An-Naba' 1 until An-Nas 6")))
        assertTrue(host.click("Popular"))
        // the popular names the server has, in the order of arr_pop_surah
        val shown = host.texts()
        // The filter keeps only the four surah names, in the layout order that texts() reports, so
        // the check tests both that Al-Falaq is missing and the order of the rest.
        assertEquals(listOf("Al-Fatihah", "Al-Ikhlas", "An-Nas"), shown.filter { it in listOf("Al-Fatihah", "Al-Ikhlas", "Al-Falaq", "An-Nas") })
    }

    @Test
    fun surahAndJuzOpenWithTheirVerses() {
        val host = quran()
        assertTrue(host.click("Al-Ikhlas"))
        assertTrue(host.current is QuranDetailsActivity)
        // Al-Ikhlas has four verses, so the list holds one row per verse.
        assertEquals(4, list(host).adapter!!.itemCount)
        assertTrue(host.texts().containsAll(listOf("Al-Ikhlas", "قُلْ هُوَ اللَّهُ أَحَدٌ", "Say: He is Allah, the One.")))
        host.current.finish()
        // finish() only marks the details screen; Host.open starts a new QuranActivity, and its
        // settle then destroys the finished details activity.
        host.open(android.content.Intent(host.app, QuranActivity::class.java))
        assertTrue(host.click("Juz"))
        assertTrue(host.click("Juz 30"))
        // Al-Ikhlas, Al-Falaq and An-Nas lie in the 30th juz
        assertEquals(4 + 5 + 6, list(host).adapter!!.itemCount)
        assertTrue(host.texts().contains("Juz 30"))
    }

    @Test
    fun playPauseAndDownloadTheRecitation() {
        val host = quran()
        assertTrue(host.click("Al-Fatihah"))
        val details = host.current as QuranDetailsActivity
        // The player is a private field read by reflection, so renaming playerAdapter breaks this
        // test.
        val player = QuranDetailsActivity::class.java.getDeclaredField("playerAdapter").apply { isAccessible = true }.get(details) as PlayerAdapter
        val url = "${server.url()}/raudhah/audio/surah-1.mp3"
        // The same bytes the app streams and downloads, used below for the expected duration and
        // the saved file.
        val bytes = URL(url).readBytes()

        details.findViewById<android.view.View>(R.id.playbtn).performClick()
        // the track ticks while it plays: give it three seconds
        host.settle(3000)
        assertTrue(player.isPlaying())
        // Host.mediaInfo takes the length from the WAV header as data size × 1000 / byte rate; the
        // test assumes a 44-byte header and 8000 bytes a second, so 808044 bytes give 101 s, shown
        // as "01:41".
        val seconds = (bytes.size - 44) / 8000
        assertEquals(String.format("%02d:%02d", seconds / 60, seconds % 60), details.findViewById<TextView>(R.id.duration).text.toString())
        details.findViewById<android.view.View>(R.id.playbtn).performClick()
        host.settle()
        assertFalse(player.isPlaying())

        details.findViewById<android.view.View>(R.id.downloadbtn).performClick()
        host.settle()
        val saved = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Raudhah/Al-Fatihah.mp3")
        // The download must land byte for byte in Downloads/Raudhah, named after the surah.
        assertArrayEquals(bytes, saved.readBytes())
        val nm = host.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertEquals("Al-Fatihah Audio Download Complete", shadowOf(shadowOf(nm).allNotifications.last()).contentText)

        // a file that can't be written: the notification says the download failed
        saved.delete()
        // mkdirs leaves a directory at the file's path, so opening it as a file for writing fails.
        saved.mkdirs()
        details.findViewById<android.view.View>(R.id.downloadbtn).performClick()
        host.settle()
        assertEquals("Al-Fatihah Audio Download Failed", shadowOf(shadowOf(nm).allNotifications.last()).contentText)
    }

    @Test
    fun playAndDownloadWaitForTheSurahToLoad() {
        val host = quran()
        // Taken down only after the list has loaded, so the tabs still show while the surah's own
        // request fails.
        server.down.add("/raudhah/api/v1/surahs/")
        assertTrue(host.click("Al-Ikhlas"))
        val details = host.current as QuranDetailsActivity
        details.findViewById<android.view.View>(R.id.playbtn).performClick()
        details.findViewById<android.view.View>(R.id.downloadbtn).performClick()
        // Play and download are pressed before any verses arrive; the screen must stay open and
        // unfinished, with an empty list.
        host.settle()
        assertTrue(host.current === details && !details.isFinishing)
        assertEquals(0, list(host).adapter!!.itemCount)
    }
}
