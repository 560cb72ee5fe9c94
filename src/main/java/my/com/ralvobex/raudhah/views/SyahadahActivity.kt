/*
 * Shows a screen with a four-column bottom grid and a banner ad, and reports its lifecycle to
 * RaudhahApp. onCreate binds the views, sets up the grid and then calls loadAds. loadAds builds
 * the banner, keeps it in bannerView, and shows or hides adcontainer depending on the load result.
 * onStart begins a CrowdControl session, onResume and onPause send screen-view and status events,
 * and onDestroy destroys the banner before sending the final status.
 */
package my.com.ralvobex.raudhah.views

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.doubleclick.PublisherAdView
import com.lotame.android.CrowdControl
import my.com.ralvobex.raudhah.R
import my.com.ralvobex.raudhah.adapters.BottomAdapter
import my.com.ralvobex.raudhah.core.AppConstants
import my.com.ralvobex.raudhah.core.RaudhahApp
import my.com.ralvobex.raudhah.utils.BottomItemDecor

class SyahadahActivity : AppCompatActivity() {

    // The banner shown, destroyed with the screen.
    private var bannerView: PublisherAdView? = null

    /**
     * ButterKnife.bind in onCreate fills these lateinit views, so reading them earlier throws.
     */
    @BindView(R.id.gridrv)
    lateinit var bottomGrid: RecyclerView
    @BindView(R.id.ll_ads)
    lateinit var adcontainer : LinearLayout

    private lateinit var cc: CrowdControl


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_syahadah)
        ButterKnife.bind(this)
        // Fetched here because onStart, which follows onCreate, calls startSession on it.
        cc = RaudhahApp.instance.lotameCrowdControl

        // The decoration gets a spacing of 2 * 16 = 32 for the four-column grid.
        val itemdeco = BottomItemDecor(2 * 16)
        val glayout = GridLayoutManager(this, 4)
        val gadapter = BottomAdapter()
        gadapter.currentActivity = this
        bottomGrid.layoutManager = glayout
        bottomGrid.adapter = gadapter
        bottomGrid.addItemDecoration(itemdeco)
        loadAds()
    }

    /**
     * The banner is added to adcontainer before the request starts. The container becomes visible
     * only in onAdLoaded, and is hidden on a load failure or when any step here throws.
     */
    private fun loadAds(){
        try {
            val adView = PublisherAdView(this)
            adView.adListener = object : AdListener() {
                override fun onAdFailedToLoad(error: Int) {
                    super.onAdFailedToLoad(error)
                    adcontainer.visibility = View.GONE
                    Log.e("ads", "ads loading Failed")
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    adcontainer.visibility = View.VISIBLE
                    Log.e("ads", "ads loading success")
                }
            }
            val mAdsRequest = RaudhahApp.instance.mAdsRequest
            val unitID = resources.getString(R.string.banner_ad_unit_id)
            adView.setAdSizes(AdSize.BANNER)
            adView.adUnitId = unitID
            adcontainer.addView(adView)
            // The banner is stored before loadAd, so onDestroy can still reach it if loadAd
            // throws.
            bannerView = adView
            adView.loadAd(mAdsRequest)
        }catch (err:Exception){
            err.printStackTrace()
            adcontainer.visibility = View.GONE
        }
    }

    override fun onStart() {
        super.onStart()
        cc.startSession()
    }


    override fun onResume() {
        super.onResume()
        // "syahadah" is the screen name reported each time this screen resumes.
        RaudhahApp.instance.sendScreenView("syahadah")
        RaudhahApp.instance.sendPulseStatus(this, AppConstants.ACTIVITY_START)
    }

    override fun onPause() {
        super.onPause()
        RaudhahApp.instance.sendPulseStatus(this, AppConstants.ACTIVITY_PAUSE)
    }

    override fun onDestroy() {
        super.onDestroy()
        // bannerView stays null if loadAds threw before assigning it, hence the null-checked call.
        bannerView?.destroy()
        RaudhahApp.instance.sendPulseStatus(this, AppConstants.ACTIVITY_DESTROY)
    }
}
