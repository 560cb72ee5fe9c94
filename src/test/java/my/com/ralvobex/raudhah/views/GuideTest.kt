/*
 * Checks the guide screens, each opened directly by intent: the prayer guide pager, the Syahadah
 * page, the calendar, the tasbih counter and the list of names. Each test prepares a host, opens
 * one activity and drives views it finds by id. It calls settle after each action so the screen's
 * posted work runs before the checks.
 */
package my.com.ralvobex.raudhah.views

import android.content.Intent
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.github.lzyzsd.circleprogress.DonutProgress
import com.roughike.swipeselector.SwipeSelector
import my.com.ralvobex.raudhah.AppTest
import my.com.ralvobex.raudhah.R
import my.com.ralvobex.raudhah.core.AppConstants
import my.com.ralvobex.raudhah.utils.PreferencesManager
import my.com.ralvobex.raudhah.views.fragments.SalatFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class GuideTest : AppTest() {

    /**
     * Builds a host, calls device on it, opens the given activity class in it and returns the
     * host.
     */
    private fun open(activity: Class<*>) = host().apply { device(); open(Intent(app, activity)) }

    @Test
    fun niatLoadsItsPageAndButtonsFollowThePager() {
        val host = open(PrayerActivity::class.java)
        val pager = host.current.findViewById<ViewPager>(R.id.pager)!!
        val daily = host.current.findViewById<Button>(R.id.dailybtn)!!
        val sunnat = host.current.findViewById<Button>(R.id.sunnatbtn)!!
        // instantiateItem hands back the pager's first fragment, and its view is read directly
        // instead of being searched for on the screen.
        val wajib = (pager.adapter!!.instantiateItem(pager, 0) as SalatFragment).view!!
        val web = wajib.findViewById<WebView>(R.id.wv_niat)
        assertEquals(SalatFragment().BASE_URL + "Solat/subuh.html", shadowOf(web).lastLoadedUrl)
        // Item 3 of the niat menu loads the Maghrib page, just as item 0 gave the Subuh page.
        wajib.findViewById<Spinner>(R.id.dd_niat_nav).setSelection(3)
        host.settle()
        assertEquals(SalatFragment().BASE_URL + "Solat/maghrib.html", shadowOf(web).lastLoadedUrl)

        sunnat.performClick()
        host.settle()
        assertEquals(1, pager.currentItem)
        // The pager's current page decides which tab button is selected, both after a button tap
        // and after the page is set directly.
        assertTrue(sunnat.isSelected && !daily.isSelected)
        pager.currentItem = 0
        host.settle()
        assertTrue(daily.isSelected && !sunnat.isSelected)

        // the wudhu page shows its web page
        host.current.findViewById<Button>(R.id.wudhukbtn)!!.performClick()
        host.settle()
        assertEquals(2, pager.currentItem)
        // The third page is a plain fragment whose whole view is the web view.
        val wudhu = (pager.adapter!!.instantiateItem(pager, 2) as androidx.fragment.app.Fragment).view as WebView
        assertEquals("https://content.example/Haji-Content/Wudhu/wudhu.html", shadowOf(wudhu).lastLoadedUrl)
    }

    @Test
    fun syahadahShowsItsPageWithTheMenuAndBanner() {
        val host = open(SyahadahActivity::class.java)
        // Besides its text, the page keeps the menu entries and an ad banner.
        assertTrue(host.texts().containsAll(listOf("Home", "Prayer Times", "Ad")))
        assertTrue(host.texts().any { it.startsWith("Ashhadu an la ilaha illallah") })
    }

    @Test
    fun calendarSelectorAndPagerStayInStep() {
        val host = open(CalendarActivity::class.java)
        val selector = host.current.findViewById<SwipeSelector>(R.id.ss_calendar)!!
        val pager = host.current.findViewById<ViewPager>(R.id.container)!!
        // Choosing item 2 in the selector moves the pager to page 2.
        selector.selectItemAt(2)
        host.settle()
        assertEquals(2, pager.currentItem)
        // Moving the pager updates the selector's title and the holiday shown, so the link works
        // in both directions.
        pager.currentItem = 3
        host.settle()
        assertEquals("1441 A.H. (2020)", selector.selectedItem.title)
        assertTrue(host.texts().containsAll(listOf("Hari Raya Aidilfitri", "24", "May 2020", "1 Syawal 1441")))
    }

    @Test
    fun tasbihCountsRoundsAndKeepsTheTotal() {
        val host = open(TasbihActivity::class.java)
        val counter = host.current.findViewById<DonutProgress>(R.id.dp_counter)!!
        // 35 taps make one full round of 33 plus 2 more.
        repeat(35) { counter.performClick() }
        host.settle()
        // a full round of 33 starts the counter again and counts a round
        assertEquals("2", counter.text)
        assertEquals("1", host.current.findViewById<TextView>(R.id.tv_round_count)!!.text.toString())
        assertEquals("35", host.current.findViewById<TextView>(R.id.tv_total_count)!!.text.toString())
        // The end of a round vibrates: either the vibration is still going or it lasted 500 ms.
        assertTrue(shadowOf(host.app.getSystemService(android.os.Vibrator::class.java)).isVibrating ||
            shadowOf(host.app.getSystemService(android.os.Vibrator::class.java)).milliseconds == 500L)

        // Finishing the screen stores the total in preferences, and a new screen reads it back.
        host.current.finish()
        host.settle()
        assertEquals(35, PreferencesManager.getInstance().getInt(AppConstants.PREF_TASBIH_TOTAL, 0))
        val again = host.open(Intent(host.app, TasbihActivity::class.java))
        assertEquals("35", again.findViewById<TextView>(R.id.tv_total_count)!!.text.toString())
        // Tapping the total asks for confirmation, and OK clears it to 0.
        again.findViewById<android.view.View>(R.id.ll_total).performClick()
        host.settle()
        assertTrue(host.texts().contains("Are you sure want to reset Total count?"))
        assertTrue(host.click("OK"))
        assertEquals("0", again.findViewById<TextView>(R.id.tv_total_count)!!.text.toString())
    }

    @Test
    fun namesListHoldsTheNinetyNineInOrder() {
        val host = open(NamesActivity::class.java)
        val list = host.current.findViewById<RecyclerView>(R.id.mContents)!!
        // The adapter holds exactly 99 names.
        assertEquals(99, list.adapter!!.itemCount)
        assertTrue(host.texts().containsAll(listOf("1", "Ar-Rahman", "The Most Gracious", "Yang Maha Pemurah")))
        // each row's image loads from the server's storage
        assertNotNull(list.getChildAt(0).findViewById<ImageView>(R.id.iv_name).drawable)
        // Position 98 is the last row, and no row numbered 100 exists.
        list.scrollToPosition(98)
        host.settle()
        assertTrue(host.texts().containsAll(listOf("99", "As-Sabur", "The Patient")))
        assertFalse(host.texts().contains("100"))
    }
}
