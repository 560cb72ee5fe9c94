/*
 * Shows a three-page pager built from a header string array, with daily, sunnat and wudhu buttons
 * that select a page and stay highlighted to match it. It also shows a bottom navigation grid and
 * a banner ad. Swipes and button taps both call changePagerContent, which leaves exactly one
 * button selected for positions 0 to 2. A swipe also reports the selected page's header through
 * the app object. A tap calls setCurrentItem, and when the page really changes, that fires
 * onPageSelected, which reports the header too. The lifecycle callbacks send screen and status
 * events, and onDestroy frees the banner.
 */
package my.com.ralvobex.raudhah.views

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import butterknife.BindView
import butterknife.ButterKnife

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.doubleclick.PublisherAdView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.lotame.android.CrowdControl

import my.com.ralvobex.raudhah.R
import my.com.ralvobex.raudhah.adapters.BottomAdapter
import my.com.ralvobex.raudhah.adapters.PrayerPagerAdapter
import my.com.ralvobex.raudhah.core.AppConstants
import my.com.ralvobex.raudhah.core.RaudhahApp
import my.com.ralvobex.raudhah.utils.BottomItemDecor

class PrayerActivity : AppCompatActivity() {

    // The banner shown, destroyed with the screen.
    private var bannerView: PublisherAdView? = null

    @BindView(R.id.pager)
    lateinit var pager: ViewPager

    @BindView(R.id.dailybtn)
    lateinit var daily: Button

    @BindView(R.id.sunnatbtn)
    lateinit var sunnat: Button

    @BindView(R.id.wudhukbtn)
    lateinit var wudhu: Button

    @BindView(R.id.ll_ads)
    lateinit var adsholder: LinearLayout

    @BindView(R.id.gridrv)
    lateinit var bottomGrid : RecyclerView

    private lateinit var cc: CrowdControl



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_prayer)
        ButterKnife.bind(this)

        // Header order gives page order: headers[position] names the page at that pager position,
        // both in the adapter and in the analytics label.
        val list = resources.getStringArray(R.array.arr_prayer_header)
        val headers = list.asList()

        cc = RaudhahApp.instance.lotameCrowdControl

        val lm = GridLayoutManager(this, 4)
        val badapter = BottomAdapter()
        badapter.currentActivity = this
        bottomGrid.layoutManager = lm
        bottomGrid.adapter = badapter
        bottomGrid.addItemDecoration(BottomItemDecor(32))

        // The adapter gets a copy of the headers.
        val pageradapter = PrayerPagerAdapter(supportFragmentManager, ArrayList(headers))
        pager.adapter = pageradapter
        pager.addOnPageChangeListener(object: ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // ViewPager does not call this for the page it shows at startup, and it does not call
            // it when setCurrentItem targets the page already shown.
            override fun onPageSelected(position: Int) {

                Log.e("pager", "position: $position")

                changePagerContent(position)

                // Any exception from reporting is only logged to Crashlytics, so a failed report
                // never interrupts page changes.
                try {
                    getApp().reportLotame("Solat", "Click ${headers[position]}")
                } catch (e:Exception){
                    FirebaseCrashlytics.getInstance().log("errorEvent")
                }
            }
        })

        // Matches the pager's first page, because onPageSelected is not fired for the initial
        // page.
        daily.isSelected = true

        setButtonListener()

        initAds()

    }

    /**
     * Same flow as a banner setup elsewhere: attach the view, keep it in bannerView for onDestroy,
     * then load. The listener or the catch block hides adsholder when no ad can be shown.
     */
    private fun initAds() {
        try {
            val dfpView = PublisherAdView(this)
            dfpView.adListener = object : AdListener() {
                override fun onAdFailedToLoad(errorCode: Int) {
                    super.onAdFailedToLoad(errorCode)
                    adsholder.visibility = View.GONE
                    Log.e("ads", "ads loading Failed")

                }

                override fun onAdLoaded() {
                    super.onAdLoaded()

                    adsholder.visibility = View.VISIBLE
                    Log.e("ads", "ads loading success")

                }
            }

            val ID = resources.getString(R.string.banner_ad_unit_id)
            val adRequest = RaudhahApp.instance.mAdsRequest
            dfpView.setAdSizes(AdSize.BANNER)
            dfpView.setAdUnitId(ID)

            adsholder.addView(dfpView)
            bannerView = dfpView
            dfpView.loadAd(adRequest)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            adsholder.visibility = View.GONE
        }
    }

    /**
     * Each button is fixed to one index (daily 0, sunnat 1, wudhu 2). changePagerContent is called
     * directly, so the highlight updates even when the pager is already on that page and no
     * page-selected event follows.
     */
    private fun setButtonListener() {

        daily.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                changePagerContent(0)
                pager.setCurrentItem(0, true)
            }
        })

        sunnat.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                changePagerContent(1)
                pager.setCurrentItem(1, true)
            }
        })

        wudhu.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                changePagerContent(2)
                pager.setCurrentItem(2, true)
            }
        })
    }

    /**
     * Any position other than 0, 1 or 2 leaves the button selection unchanged.
     */
    private fun changePagerContent(position: Int){

        when(position){

            0 ->{
                daily.isSelected = true
                sunnat.isSelected = false
                wudhu.isSelected = false

            }

            1 ->{
                daily.isSelected = false
                sunnat.isSelected = true
                wudhu.isSelected = false
            }

            2 -> {
                daily.isSelected = false
                sunnat.isSelected = false
                wudhu.isSelected = true
            }
        }
    }

    //region analytics & lotame
    override fun onStart() {
        super.onStart()
        cc.startSession()
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, so coming back to this screen reports it again.
        getApp().sendScreenView("solat")
        getApp().sendPulseStatus(this, AppConstants.ACTIVITY_START)
    }

    override fun onPause() {
        super.onPause()

        getApp().sendPulseStatus(this, AppConstants.ACTIVITY_PAUSE)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the banner created in initAds. If setup failed before bannerView was set, this
        // does nothing.
        bannerView?.destroy()
        getApp().sendPulseStatus(this, AppConstants.ACTIVITY_DESTROY)
    }


    /**
     * Shorthand for the shared application object used for analytics in this class.
     */
    private fun getApp() : RaudhahApp{
        return RaudhahApp.instance
    }
}
