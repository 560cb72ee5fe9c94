/*
 * Shows a vertical list of playlists fetched from Repository, a four-column grid driven by
 * BottomAdapter, and a banner ad inside a placeholder layout. onCreate binds the views and wires
 * both RecyclerViews, then starts the playlist request and the ad load. The request result is
 * filtered and handed to HomeAdapter on the main thread. HomeAdapter is given this screen's
 * CompositeDisposable, so clearing it in onDestroy also disposes anything the adapter has added to
 * it. Lifecycle callbacks report screen views and pulse status through RaudhahApp.
 */
package my.com.ralvobex.raudhah.views

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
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

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import my.com.ralvobex.raudhah.R
import my.com.ralvobex.raudhah.adapters.BottomAdapter
import my.com.ralvobex.raudhah.adapters.HomeAdapter
import my.com.ralvobex.raudhah.core.AppConstants
import my.com.ralvobex.raudhah.core.RaudhahApp
import my.com.ralvobex.raudhah.modules.GlideApp
import my.com.ralvobex.raudhah.modules.GlideRequests
import my.com.ralvobex.raudhah.services.Repository
import my.com.ralvobex.raudhah.utils.BottomItemDecor
import my.com.ralvobex.raudhah.utils.ProgressUtil

class MediaActivity : AppCompatActivity() {

    // The banner shown, destroyed with the screen.
    private var bannerView: PublisherAdView? = null

    /**
     * These lateinit views are filled only by ButterKnife.bind in onCreate, so reading them before
     * that call throws UninitializedPropertyAccessException.
     */
    @BindView(R.id.mContents) lateinit var container: RecyclerView
    @BindView(R.id.gridrv) lateinit var bottomGrid: RecyclerView
    @BindView(R.id.overlay) lateinit var loader: FrameLayout
    @BindView(R.id.ll_ads) lateinit var adsholder: LinearLayout// the placeholder of ads

    private lateinit var glide: GlideRequests
    private val progressUtl = ProgressUtil.getInstance()
    private val composite = CompositeDisposable()
    /**
     * Created with the activity; onCreate hands it the Glide requests and the composite before
     * attaching it, so it holds both before any data reaches it through addData.
     */
    private val hadapter = HomeAdapter()
    private lateinit var cc: CrowdControl

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_media)
        // Binding must follow setContentView, because the annotated ids are looked up in the
        // inflated layout.
        ButterKnife.bind(this)
        cc = RaudhahApp.getInstance().lotameCrowdControl

        //load all recylerview
        glide = GlideApp.with(this)
        val lmanager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        hadapter.glideRequest = glide
        hadapter.compositeDisposable = composite
        container.layoutManager = lmanager
        container.adapter = hadapter
        //bottom (info section)
        val gmanager = GridLayoutManager(this, 4)
        val dadapter = BottomAdapter()
        dadapter.currentActivity = this
        val bottomOffsetDecoration = BottomItemDecor(32)
        bottomGrid.layoutManager = gmanager
        bottomGrid.adapter = dadapter
        bottomGrid.addItemDecoration(bottomOffsetDecoration)

        //load data
        loadData()
        //init ads view
        initAds()
    }

    private fun initAds() {
        try {
            // Building and loading the banner sits inside try, so an exception here hides the
            // placeholder instead of crashing the screen; the outcome of the load arrives later
            // through the listener.
            val adsview: PublisherAdView = PublisherAdView(this)
            adsview.setAdListener(object : AdListener() {
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    adsholder.visibility = View.VISIBLE//show ads view once ads are loaded
                    Log.e("ads", "ads loading success")
                }

                override fun onAdFailedToLoad(errorCode: Int) {
                    super.onAdFailedToLoad(errorCode)
                    adsholder.visibility = View.GONE//hide ads view if ads failed to load
                    Log.e("ads", "ads loading Failed")
                }
            })
            val adUnitID = resources.getString(R.string.banner_ad_unit_id)//get adunitid
            val adRequest = RaudhahApp.getInstance().mAdsRequest
            adsview.setAdSizes(AdSize.BANNER)
            adsview.setAdUnitId(adUnitID)
            adsholder.addView(adsview)// attached adsview to placeholder
            // The reference is stored only after the view is attached, so onDestroy destroys a
            // banner only if setup got this far.
            bannerView = adsview
            adsview.loadAd(adRequest)// load ads
        } catch (e: Exception) {
            e.printStackTrace()
            adsholder.visibility = View.GONE//hide ads view if ads failed to load
        }
    }

    override fun onStart() {
        super.onStart()
        cc.startSession()
    }

    override fun onResume() {
        super.onResume()

        RaudhahApp.getInstance().sendScreenView("media")

        RaudhahApp.getInstance().sendPulseStatus(this, AppConstants.ACTIVITY_START)
    }

    override fun onPause() {
        super.onPause()
        RaudhahApp.getInstance().sendPulseStatus(this, AppConstants.ACTIVITY_PAUSE)
    }

    private fun loadData() {
        progressUtl.start(loader)
        // subscribeOn puts the request on the io scheduler wherever it appears in the chain, while
        // observeOn delivers both callbacks on the main thread, where the adapter and loader can
        // be touched.
        val call = Repository.getAllPlaylist()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { res ->
                    val playlists = res.playlists
                    // A null or empty list leaves the adapter untouched, but the loader is still
                    // stopped below.
                    if (playlists != null && !playlists.isEmpty()) {
                        //filter non media item
                        val filteredList = playlists.filter { x -> x.type != 2 && x.type != 3 }
                        hadapter.addData(ArrayList(filteredList))
                    }
                    progressUtl.stop(loader)
                }
                , { th ->
                    th?.printStackTrace()
                    // The loader is stopped on error as well, so the overlay does not stay up;
                    // nothing is added to the adapter.
                    progressUtl.stop(loader)
                })
        // Holding the subscription here lets onDestroy dispose the request if the screen closes
        // before it completes.
        composite.add(call)
    }

    override fun onDestroy() {
        super.onDestroy()
        bannerView?.destroy()
        // clear disposes every subscription held, including the playlist request, and leaves the
        // composite usable.
        composite.clear()
        // This clears Glide's shared in-memory cache for the whole app, not just the images this
        // screen loaded.
        GlideApp.get(this).clearMemory()
        RaudhahApp.getInstance().sendPulseStatus(this, AppConstants.ACTIVITY_DESTROY)
    }
}
