/*
 * Shows a sponsored web page in a WebView, with a banner ad above a four-column bottom grid.
 * onCreate reads up to two JSON intent extras and decodes each into a BottomAdapter item. It shows
 * that item's name as the title and loads its url. When both extras are present, the dynamic item
 * is decoded last, so its name and URL win. initAds builds the banner once and keeps it in
 * bannerView, and onDestroy destroys it. The lifecycle callbacks report screen and status events
 * to RaudhahApp and start a CrowdControl session on each start.
 */
package my.com.ralvobex.raudhah.views

import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.doubleclick.PublisherAdView
import com.google.gson.Gson
import com.lotame.android.CrowdControl
import io.reactivex.disposables.CompositeDisposable
import my.com.ralvobex.raudhah.R
import my.com.ralvobex.raudhah.adapters.BottomAdapter
import my.com.ralvobex.raudhah.core.AppConstants
import my.com.ralvobex.raudhah.core.RaudhahApp
import my.com.ralvobex.raudhah.modules.GlideApp
import my.com.ralvobex.raudhah.utils.BottomItemDecor
import my.com.ralvobex.raudhah.utils.ProgressUtil

class SponserActivity : AppCompatActivity() {

    // The banner shown, destroyed with the screen.
    private var bannerView: PublisherAdView? = null

    /**
     * ButterKnife.bind in onCreate fills these lateinit views, so reading them before that call
     * throws.
     */
    @BindView(R.id.ll_ads)
    lateinit var adsholder : LinearLayout
    @BindView(R.id.pageTitle)
    lateinit var thistitle : TextView
    @BindView(R.id.gridrv)
    lateinit var bottomGrid:RecyclerView
    @BindView(R.id.mContents)
    lateinit var container : WebView
    @BindView(R.id.overlay)
    lateinit var loader:FrameLayout

    private val progressUtl = ProgressUtil.getInstance()
    private val composite = CompositeDisposable()
    /**
     * Raw JSON from the intent, left empty when the extra is missing, which makes onCreate skip
     * decoding it.
     */
    private var campaignJson = ""
    private var dynamicJson = ""
    private lateinit var cc: CrowdControl

    /**
     * Intent extra keys under which a caller passes a JSON-encoded BottomItem (CAMPAIGN) or
     * BottomDynamicItem (DYNAMIC).
     */
    companion object {
        val CAMPAIGN = "CAMPAIGN"
        val DYNAMIC = "DYNAMIC"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sponser)
        ButterKnife.bind(this)
        // Fetched here because onStart, which runs after onCreate, calls startSession on it.
        cc = RaudhahApp.instance.lotameCrowdControl

        // A missing extra becomes an empty string, so the isNotEmpty checks below can skip it.
        campaignJson = intent.getStringExtra(CAMPAIGN) ?: ""
        dynamicJson = intent.getStringExtra(DYNAMIC) ?: ""

        // Script, database and DOM storage are switched on for pages that rely on them.
        container.settings.javaScriptEnabled = true
        container.settings.databaseEnabled = true
        container.settings.domStorageEnabled = true
        container.webChromeClient = object : WebChromeClient() {

        }

        container.webViewClient = object : WebViewClient(){

            // Returning false lets the WebView load every link itself instead of passing it to
            // another app.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                return false
            }
        }

        // The decoration gets a spacing of 2 * 16 = 32 for the four-column grid set up below.
        val itemdeco = BottomItemDecor(2 * 16)
        val glayout = GridLayoutManager(this, 4)
        val gadapter = BottomAdapter()
        gadapter.currentActivity = this
        bottomGrid.layoutManager = glayout
        bottomGrid.adapter = gadapter
        bottomGrid.addItemDecoration(itemdeco)
        initAds()

        if (campaignJson.isNotEmpty()){
            val item = Gson().fromJson(campaignJson, BottomAdapter.BottomItem::class.java)
            thistitle.text = item.name
            container.loadUrl(item.url)
        }

        // This block runs after the campaign block, so with both extras set the title and loaded
        // URL end up as the dynamic item's.
        if (dynamicJson.isNotEmpty()){
            val item = Gson().fromJson(dynamicJson, BottomAdapter.BottomDynamicItem::class.java)
            thistitle.text = item.name
            container.loadUrl(item.url)
        }

    }

    override fun onStart() {
        super.onStart()
        cc.startSession()
    }

    override fun onResume() {
        super.onResume()
        RaudhahApp.instance.sendScreenView("Sponsored")
        RaudhahApp.instance.sendPulseStatus(this, AppConstants.ACTIVITY_START)
    }

    override fun onPause() {
        super.onPause()
        RaudhahApp.instance.sendPulseStatus(this, AppConstants.ACTIVITY_PAUSE)
    }

    /**
     * The banner is built in code and added to adsholder before the request starts. The holder
     * becomes visible only when onAdLoaded fires. It is hidden when loading fails or when any step
     * here throws.
     */
    private fun initAds(){
        try {
            val adView = PublisherAdView(this)
            adView.adListener = object : AdListener() {
                override fun onAdFailedToLoad(error: Int) {
                    super.onAdFailedToLoad(error)
                    adsholder.visibility = View.GONE
                    Log.e("ads", "ads loading Failed")
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    adsholder.visibility = View.VISIBLE
                    Log.e("ads", "ads loading success")
                }
            }
            val unitID = resources.getString(R.string.banner_ad_unit_id)
            val mAdsRequest = RaudhahApp.instance.mAdsRequest
            adView.setAdSizes(AdSize.BANNER)
            adView.adUnitId = unitID
            adsholder.addView(adView)
            // The banner is stored before loadAd, so it is still reachable for onDestroy even if
            // loadAd throws.
            bannerView = adView
            adView.loadAd(mAdsRequest)
        }catch (err:Exception){
            err.printStackTrace()
            adsholder.visibility = View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // bannerView stays null if initAds threw before assigning it, hence the null-checked call.
        bannerView?.destroy()
        composite.clear()
        // Releases Glide's in-memory image cache when this screen goes away.
        GlideApp.get(this).clearMemory()
        RaudhahApp.instance.sendPulseStatus(this, AppConstants.ACTIVITY_DESTROY)
    }
}
