/*
 * Supplies the pages of a tabbed prayer screen. Positions 0 and 1 build prayer-list fragments for
 * the two categories, and every later position opens the same web page. The page count and tab
 * titles both come from headers, so its size decides how many pages exist.
 */
package my.com.ralvobex.raudhah.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import my.com.ralvobex.raudhah.views.fragments.SalatFragment
import my.com.ralvobex.raudhah.views.fragments.WebviewFragment

class PrayerPagerAdapter(fm: FragmentManager, var headers: ArrayList<String>): FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val BASE_URL = "https://content.example/Haji-Content/"
    private val URL_WUDHUK = "Wudhu/wudhu.html"

    override fun getItem(position: Int): Fragment {
        return when(position){
            0 -> { SalatFragment.build(SalatFragment.WAJIB) }
            1 -> { SalatFragment.build(SalatFragment.SUNAT) }
            else -> { WebviewFragment.create(BASE_URL+URL_WUDHUK) }
        }
    }

    override fun getCount(): Int {
        return headers.size
    }

    /**
     * Indexes headers directly, so a position past its end throws.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return headers[position]
    }
}
