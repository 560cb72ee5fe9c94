/*
 * Shows a scrolling list of entries parsed from a string resource array, with a four-column bottom
 * navigation grid and a banner ad beneath. onCreate binds the views, fills the bottom grid, and
 * turns each "a;b;c" entry into a NameItem whose image URL and number come from its 1-based
 * position. It then gives a Glide request manager and a copy of the parsed list to the vertical
 * content adapter, and starts the banner load last. The lifecycle callbacks report screen and
 * status events through the application object, and onDestroy also frees the banner and clears
 * Glide's memory cache.
 */
package my.com.ralvobex.raudhah.views

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.doubleclick.PublisherAdView
import com.lotame.android.CrowdControl

import my.com.ralvobex.raudhah.R
import my.com.ralvobex.raudhah.adapters.BottomAdapter
import my.com.ralvobex.raudhah.adapters.NamesAdapater
import my.com.ralvobex.raudhah.core.AppConstants
import my.com.ralvobex.raudhah.core.RaudhahApp
import my.com.ralvobex.raudhah.modules.GlideApp
import my.com.ralvobex.raudhah.modules.GlideRequests
import my.com.ralvobex.raudhah.utils.BottomItemDecor

class NamesActivity : AppCompatActivity() {

    // The banner shown, destroyed with the screen.
    private var bannerView: PublisherAdView? = null

    /**
     * The banner is added into this container. The ad listener shows it when an ad loads and hides
     * it on any failure.
     */
    @BindView(R.id.ll_ads)
    lateinit var adcontainer : LinearLayout

    @BindView(R.id.mContents)
    lateinit var contents : RecyclerView

    @BindView(R.id.gridrv)
    lateinit var bottomGrid : RecyclerView

    /**
     * Prefix for each item's image URL; the file name is appended to it directly, with no
     * separator added.
     */
    private val BASE_IMG = AppConstants.NAMES_IMG_ENDPOINT

    /**
     * Filled once in onCreate; the adapter gets a copy, not this list itself.
     */
    private val namaLst = arrayListOf<NameItem>()
    private val nadapter = NamesAdapater()
    private lateinit var glide: GlideRequests
    private lateinit var cc: CrowdControl



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_names)
        ButterKnife.bind(this)

        cc = RaudhahApp.instance.lotameCrowdControl

        val lm = GridLayoutManager(this, 4)
        val badapter = BottomAdapter()
        badapter.currentActivity = this
        bottomGrid.layoutManager = lm
        bottomGrid.adapter = badapter
        bottomGrid.addItemDecoration(BottomItemDecor(32))

        val arrlst = resources.getStringArray(R.array.arr_names)

        // Each entry must split on ';' into at least three parts, or reading the third part throws
        // and onCreate fails; any parts past the third are ignored.
        arrlst.forEachIndexed { index, s ->

            val sp_element = s.split(";")
            // The index is 0-based, so the first entry gets BASE_IMG + "img_name_1.png" and the
            // tenth gets "img_name_10.png".
            val imgUrl = BASE_IMG+"img_name_"+(index+1)+".png"
            val item = NameItem(sp_element[0], sp_element[1], sp_element[2], imgUrl, index + 1)
            namaLst.add(item)
        }

        // The request manager is tied to this activity and handed to the adapter before any data
        // arrives, so every row it binds can load its image.
        glide = GlideApp.with(this)
        nadapter.glideRequests = glide

        val lm2 = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        contents.layoutManager = lm2
        contents.adapter = nadapter

        nadapter.addContentData(ArrayList(namaLst))

        // Runs after ButterKnife.bind, because loadAds writes to adcontainer.
        loadAds()
    }

    /**
     * The banner is added to the container and stored in bannerView before loadAd, so onDestroy
     * can destroy it even while a request is in flight. An exception anywhere in setup hides the
     * container and leaves the list usable.
     */
    private fun loadAds() {
        try {
            val dfpView = PublisherAdView(this)
            dfpView.adListener = object : AdListener() {
                override fun onAdFailedToLoad(errorCode: Int) {
                    super.onAdFailedToLoad(errorCode)
                    adcontainer.visibility = View.GONE
                    Log.e("ads", "ads loading Failed")

                }

                override fun onAdLoaded() {
                    super.onAdLoaded()

                    adcontainer.visibility = View.VISIBLE
                    Log.e("ads", "ads loading success")

                }
            }

            val adRequest = RaudhahApp.instance.mAdsRequest
            val ID = resources.getString(R.string.banner_ad_unit_id)
            dfpView.setAdSizes(AdSize.BANNER)
            dfpView.setAdUnitId(ID)

            adcontainer.addView(dfpView)
            bannerView = dfpView
            dfpView.loadAd(adRequest)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            adcontainer.visibility = View.GONE
        }
    }

    override fun onStart() {
        super.onStart()
        cc.startSession()
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, so returning to this screen counts again.
        RaudhahApp.instance.sendScreenView("99_names")
        RaudhahApp.instance.sendPulseStatus(this, AppConstants.ACTIVITY_START)
    }

    override fun onPause() {
        super.onPause()

        RaudhahApp.instance.sendPulseStatus(this, AppConstants.ACTIVITY_PAUSE)
    }

    override fun onDestroy() {
        super.onDestroy()
        bannerView?.destroy()

        // Drops Glide's in-memory images when the screen is destroyed.
        GlideApp.get(this).clearMemory()
        RaudhahApp.instance.sendPulseStatus(this, AppConstants.ACTIVITY_DESTROY)
    }

    /**
     * name, translation and bmtranslation are the first three ';' parts of a resource entry. no is
     * the entry's 1-based position, which matches the number in imgUrl.
     */
    class NameItem(val name: String, val translation: String, val bmtranslation: String, val imgUrl: String, val no: Int)
}
