/*
 * Walks the media screens in one test: the playlists from the server, one playlist's videos,
 * sharing and watching a video, returning to the player, and closing Media. The Media banner is
 * captured at the start so that its state can still be checked after the screen is destroyed.
 */
package my.com.ralvobex.raudhah.views

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.doubleclick.PublisherAdView
import com.google.android.youtube.player.YoutubePlayerSupportFragmentX
import my.com.ralvobex.raudhah.AppTest
import my.com.ralvobex.raudhah.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class MediaTest : AppTest() {

    @Test
    fun playlistsVideosWatchAndShare() {
        val host = host()
        host.launch()
        assertTrue(host.click("Media"))
        val media = host.current
        // The banner is the first child of the ads container.
        val banner = media.findViewById<android.view.ViewGroup>(R.id.ll_ads).getChildAt(0) as PublisherAdView
        // the server's four playlists less the watch-now and live types
        assertEquals(2, host.current.findViewById<RecyclerView>(R.id.mContents)!!.adapter!!.itemCount)
        assertTrue(host.texts().containsAll(listOf("Kuliah Subuh", "Tazkirah Jumaat")))
        assertFalse(host.texts().contains("Live"))

        assertTrue(host.click("Kuliah Subuh"))
        assertTrue(host.current is YtPlaylistActivity)
        assertTrue(host.texts().containsAll(listOf("Adab menuntut ilmu", "Keutamaan solat berjemaah", "Sabar dan syukur")))

        assertTrue(host.click("Share"))
        // Share sends a chooser. The shared intent sits inside it under EXTRA_INTENT and carries
        // the short video link as its text.
        val share = host.outside.single().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://youtu.be/kS1aD0vUe01", share.getStringExtra(Intent.EXTRA_TEXT))

        assertTrue(host.click("Watch now"))
        val player = host.current.let { it as YtViewActivity }.supportFragmentManager
            .findFragmentById(R.id.youtube_fragment) as YoutubePlayerSupportFragmentX
        assertEquals("kS1aD0vUe01", player.loadedVideoId)

        // away and back: the video loads again in a new player
        val watch = host.current
        host.open(Intent(host.app, SyahadahActivity::class.java))
        host.current.finish()
        host.settle()
        assertTrue(host.current === watch && !watch.isFinishing)
        assertEquals("kS1aD0vUe01", player.loadedVideoId)

        // Media closed: its banner goes with it
        media.finish()
        host.settle()
        assertTrue(media.isDestroyed)
        // Destroying Media clears the banner's ad listener.
        assertEquals(null, banner.adListener)
    }
}
