/*
 * Shows a year picker above a swipeable pager of per-year event lists, with a bottom menu grid and
 * a banner ad. onCreate builds one SwipeItem per year and hands the same list to the selector and
 * to the pager adapter, so a selector index and a pager position name the same year. Each pager
 * page is a CalendarFragment that passes its page index to CalendarAdapter, which picks a string
 * array of events. CalendarHolder splits each event string into four fields. The lifecycle
 * callbacks start a CrowdControl session, send screen and status events, and destroy the banner.
 */
package my.com.ralvobex.raudhah.views

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import butterknife.BindView
import butterknife.ButterKnife

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.doubleclick.PublisherAdView
import com.lotame.android.CrowdControl
import com.roughike.swipeselector.OnSwipeItemSelectedListener
import com.roughike.swipeselector.SwipeItem
import com.roughike.swipeselector.SwipeSelector

import java.util.Calendar

import my.com.ralvobex.raudhah.R
import my.com.ralvobex.raudhah.adapters.BaseViewHolder
import my.com.ralvobex.raudhah.adapters.BottomAdapter
import my.com.ralvobex.raudhah.core.AppConstants
import my.com.ralvobex.raudhah.core.RaudhahApp
import my.com.ralvobex.raudhah.utils.BottomItemDecor

class CalendarActivity : AppCompatActivity() {

    // The banner shown, destroyed with the screen.
    private var bannerView: PublisherAdView? = null

    /**
     * Only the page on screen is moved to the resumed state; the other pages stop at started.
     */
    class SectionsPagerAdapter(fm: FragmentManager, items:ArrayList<SwipeItem>) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        /**
         * Holds the activity's own years list, so the page count follows that list.
         */
        private var mItems = items
        override fun getItem(position: Int): Fragment {
            // getItem is called to instantiate the fragment for the given page.
            return CalendarFragment.create(position)
        }

        override fun getCount(): Int {
            // One page per year item.
            return mItems.size
        }
    }

    /*A fragment showing the event list of one year.*/
    class CalendarFragment : Fragment() {
        /**
         * Stays 0 when no arguments are set, and CalendarAdapter maps 0 to the 2017 events.
         */
        private var page = 0
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            if (arguments != null) {
                page = arguments?.getInt(ARG_SECTION_NUMBER) ?: 0
            }
        }
        /**
         * Each page gets a fresh vertical list whose data is chosen only by the stored page index.
         */
        override fun onCreateView(inflater: LayoutInflater,
                container: ViewGroup?,
                savedInstanceState: Bundle?): View {
            val rootView = inflater.inflate(R.layout.fragment_calendar, container, false)
            val rv = rootView.findViewById<RecyclerView>(R.id.rv_list)
            val llm = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            val adapter = CalendarAdapter(rootView.context,page)
            rv.layoutManager = llm
            rv.adapter = adapter
            return rootView
        }
        companion object {
            /* The fragment argument representing the section number for a
              fragment.*/
            private val ARG_SECTION_NUMBER = "section_number"

            /* Returns a new instance of this fragment for the given section
              number.*/
            fun create(sectionNumber: Int): CalendarFragment {
                // The index goes into the arguments bundle rather than a constructor parameter, so
                // it is still there when the system recreates the fragment.
                val fragment = CalendarFragment()
                val args = Bundle()
                args.putInt(ARG_SECTION_NUMBER, sectionNumber)
                fragment.arguments = args
                return fragment
            }
        }
    }

    class CalendarAdapter(val context: Context, page:Int):RecyclerView.Adapter<BaseViewHolder<*>>(){
        /**
         * Page 1 maps to 2018, 2 to 2019 and 3 to 2020; page 0 and any other value fall to 2017.
         * This matches the SwipeItem ids 0 to 3 built in onCreate.
         */
        private var mData: ArrayList<String> = when(page){
            1->ArrayList(context.resources.getStringArray(R.array.arr_event_2018).toList())
            2->ArrayList(context.resources.getStringArray(R.array.arr_event_2019).toList())
            3->ArrayList(context.resources.getStringArray(R.array.arr_event_2020).toList())
            else->ArrayList(context.resources.getStringArray(R.array.arr_event_2017).toList())
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
            val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_calendar, parent, false)
            return CalendarHolder(view)
        }

        override fun getItemCount(): Int {
            return mData.size
        }

        override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
            val d = mData[position]
            // Only a CalendarHolder is bound; any other holder type is left as it was.
            if(holder is CalendarHolder){
                holder.bind(d)
            }
        }
    }

    class CalendarHolder(val view: View) : BaseViewHolder<String>(view){
            val infoSubtitle: TextView = view.findViewById(R.id.tv_info_subtitle)
            val tv_date_day: TextView = view.findViewById(R.id.tv_date_day)
            val tv_month_year: TextView = view.findViewById(R.id.tv_date_month_year)
            val infoTitle: TextView = view.findViewById(R.id.tv_info_title)

            override fun bind(item: String) {
                // Item fields are comma separated.
                val delimiter = ",[ ]*".toRegex()
                val d = item.split(delimiter)
                infoSubtitle.text = d[0]
                tv_date_day.text = d[1]
                tv_month_year.text = d[2]
                infoTitle.text = d[3]
            }

    }

    private lateinit var cc:CrowdControl
    private var years = ArrayList<SwipeItem>()

    @BindView(R.id.container)
    lateinit var mViewPager:ViewPager

    @BindView(R.id.ss_calendar)
    lateinit var ssCalendar:SwipeSelector

    @BindView(R.id.gridrv)
    lateinit var bottomGrid: RecyclerView

    @BindView(R.id.ll_ads)
    lateinit var adcontainer: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_calendar)
        ButterKnife.bind(this)
        // cc is lateinit and must be set here, because onStart calls startSession on it.
        cc = RaudhahApp.instance.lotameCrowdControl
        //init menu
        val bgLayout = GridLayoutManager(this, 4)
        val adapter_bg = BottomAdapter()
        adapter_bg.currentActivity = this
        bottomGrid.layoutManager = bgLayout
        bottomGrid.adapter = adapter_bg
        bottomGrid.addItemDecoration(BottomItemDecor(32))
        // One selector item per year.
        for(idx in 0..3){
            // Each label pairs the two year counts at the same offset, e.g. idx 2 gives "1440 A.H.
            // (2019)".
            val year_hijri = 1438 + idx
            val year = 2017 + idx
            val swipeItem = SwipeItem(idx,"$year_hijri A.H. ($year)","")
            this.years.add(swipeItem)
        }
        ssCalendar.setItems(*this.years.toTypedArray())
        // The device's current year as text, e.g. "2019", which is matched against the labels
        // below.
        val current_year = Calendar.getInstance().get(Calendar.YEAR).toString()
        // findViewById looks up the selector's own right button; the catch keeps an exception from
        // that lookup from stopping onCreate.
        try {
            // The list built above always has four items, so this branch always shows the button.
            if (this.years.size > 1) {
                ssCalendar.findViewById<View>(R.id.swipeselector_layout_rightButton).visibility = View.VISIBLE
            } else {
                ssCalendar.findViewById<View>(R.id.swipeselector_layout_rightButton).visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val mSectionsPagerAdapter = SectionsPagerAdapter(supportFragmentManager,this.years)
        mViewPager.adapter = mSectionsPagerAdapter
        // Swiping the pager moves the selector to the same index.
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                ssCalendar.selectItemAt(position,false)
            }
        })

        ssCalendar.setOnItemSelectedListener(object : OnSwipeItemSelectedListener {
            override fun onItemSelected(item: SwipeItem) {
                // indexOf finds the position by the same SwipeItem instances stored in years, so
                // the selector and the pager stay in step.
                mViewPager.setCurrentItem(this@CalendarActivity.years.indexOf(item),false)
            }

        })
        // singleOrNull gives null when no label, or more than one, contains the current year. With
        // a year outside 2017 to 2020 nothing is selected, and the pager stays on its first page.
        val selected_index = this.years.singleOrNull { it.title.contains(current_year) }
        if(selected_index!=null) {
            val selected = this.years.indexOf(selected_index)
            ssCalendar.selectItemAt(selected)
        }
        //Run Ads
        loadAds()
    }

    private fun loadAds() {
        try {
            // The banner is created in code and placed into adcontainer, not declared in the
            // layout.
            val mAdView = PublisherAdView(this)
            mAdView.adListener = object: AdListener(){
                // The container is hidden when loading fails and shown when loading succeeds, so
                // an empty slot is not left on screen.
                override fun onAdFailedToLoad(errorCode: Int) {
                    super.onAdFailedToLoad(errorCode)
                    adcontainer.visibility = View.GONE
                    Log.e("ads","ads loading Failed")
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    adcontainer.visibility = View.VISIBLE
                    Log.e("ads","ads loading success")
                }
            }
            val mAdsRequest: PublisherAdRequest =
                RaudhahApp.instance.mAdsRequest
            // The ad unit id and size are set before loadAd, which needs both.
            val adunit = resources.getString(R.string.banner_ad_unit_id)
            mAdView.setAdSizes(AdSize.BANNER)
            mAdView.adUnitId = adunit
            adcontainer.addView(mAdView)
            // The banner is kept in a field so that onDestroy can destroy it.
            bannerView = mAdView
            mAdView.loadAd(mAdsRequest)
        } catch (e: Exception) {
            e.printStackTrace()
            adcontainer.visibility = View.GONE
        }
    }

    override fun onStart() {
        super.onStart()
        // A CrowdControl session starts each time the screen becomes visible.
        cc.startSession()
    }

    override fun onResume() {
        super.onResume()
        // A screen view is sent on every resume, together with a start status that pairs with the
        // pause status in onPause.
        RaudhahApp.instance.sendScreenView("calendar")
        RaudhahApp.instance.sendPulseStatus(this, AppConstants.ACTIVITY_START)
    }

    override fun onPause() {
        super.onPause()
        RaudhahApp.instance.sendPulseStatus(this,AppConstants.ACTIVITY_PAUSE)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The safe call skips destroy when loadAds failed before bannerView was set.
        bannerView?.destroy()
        RaudhahApp.instance.sendPulseStatus(this,AppConstants.ACTIVITY_DESTROY)
    }
}
