/*
 * Checks the content screens reached from the home menu: the Duaa picker, the paged Tadhkirah and
 * Words of Wisdom lists, and the sponsored web page. The list tests scroll with scrollToEnd until
 * no more pages arrive. They then read the server's request log to see which pages were fetched.
 * The failure test first makes one page fail.
 */
package my.com.ralvobex.raudhah.views

import android.webkit.WebView
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import my.com.ralvobex.raudhah.AppTest
import my.com.ralvobex.raudhah.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.Host

class ContentTest : AppTest() {

    @Test
    fun chosenDuaaShowsItsText() {
        val host = host()
        host.launch()
        assertTrue(host.click("Duaa"))
        val spinner = host.current.findViewById<Spinner>(R.id.duaaSelection)!!
        // The spinner holds four duaas, and picking the third one shows its text.
        assertEquals(4, spinner.adapter.count)
        assertEquals("Doa sebelum tidur", spinner.adapter.getItem(2))
        spinner.setSelection(2)
        host.settle()
        val text = host.current.findViewById<TextView>(R.id.duaaDescription)!!.text.toString()
        assertTrue(text.startsWith("Bismika Allahumma amutu wa ahya."))
        // The shown text contains no raw markup such as span tags.
        assertFalse(text.contains("<span"))
    }

    /** Scrolls to the end of the list until it stops growing; returns how many rows it holds. */
    private fun scrollToEnd(host: Host): Int {
        val list = host.current.findViewById<RecyclerView>(R.id.mContents)!!
        // Each pass scrolls to the last row so that the next page is asked for. The loop ends
        // after a pass that adds no rows, which also means the last page was reached.
        do {
            val before = list.adapter!!.itemCount
            list.scrollToPosition(before - 1)
            host.settle()
        } while (list.adapter!!.itemCount > before)
        return list.adapter!!.itemCount
    }

    @Test
    fun tadhkirahAndWordsOfWisdomPageOnScrollUntilTheLastPage() {
        val host = host()
        host.launch()
        assertTrue(host.click("Tadhkirah"))
        // Two pages make 14 rows, and the loop's extra pass asks for no third page, as the request
        // check below shows.
        assertEquals(14, scrollToEnd(host))
        assertTrue(host.texts().contains("Berzikir"))
        assertTrue(host.click("Words of Wisdom"))
        assertEquals(12, scrollToEnd(host))
        for (page in listOf("tazkirahs", "kata_mutiara")) {
            // The request log keeps the query string, so the page number is whatever follows
            // "page=".
            val asked = server.requests.filter { it.contains("/api/v1/$page?page=") }.map { it.substringAfter("page=") }
            assertEquals(listOf("1", "2"), asked)
        }
        // markup and style rules are gone from the words
        val words = host.current.findViewById<RecyclerView>(R.id.mContents)!!
        words.scrollToPosition(0)
        host.settle()
        val first = words.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_title).text.toString()
        assertEquals("Ilmu tanpa amal seperti pohon tanpa buah.", first.trim())
    }

    @Test
    @Config(qualifiers = "w360dp-h720dp")
    fun aPageThatFailedIsAskedForAgainByTheNextScroll() {
        val host = host()
        host.launch()
        for ((screen, page, total) in listOf(Triple("Tadhkirah", "tazkirahs", 14), Triple("Words of Wisdom", "kata_mutiara", 12))) {
            // The log is cleared for each screen, so each check sees only that screen's requests.
            server.requests.clear()
            // While this path is in the down set, requests for page 2 of this list fail.
            server.down.add("/raudhah/api/v1/$page?page=2")
            assertTrue(host.click(screen))
            val list = host.current.findViewById<RecyclerView>(R.id.mContents)!!
            // Reaching the end asks for page 2, which fails, so the list keeps only page 1's rows.
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            host.settle()
            server.down.clear()
            // Scrolling back to the top and down again must ask for page 2 once more. This gives
            // the request order 1, 2, 2 and the full row count.
            list.scrollToPosition(0)
            host.settle()
            assertEquals(total, scrollToEnd(host))
            assertEquals(listOf("1", "2", "2"), server.requests.filter { it.contains("/api/v1/$page?page=") }.map { it.substringAfter("page=") })
        }
    }

    @Test
    fun sponsoredPageLoadsTheCampaignUrl() {
        val host = host()
        host.launch()
        assertTrue(host.click("Resipi Ramadhan"))
        val page = host.current as SponserActivity
        assertEquals("Resipi Ramadhan", page.findViewById<TextView>(R.id.pageTitle).text.toString())
        // The sponsored page loads the campaign's link into its web view.
        assertEquals("https://raudhah.example/ramadhan/resipi", shadowOf(page.findViewById<WebView>(R.id.mContents)).lastLoadedUrl)
    }
}
