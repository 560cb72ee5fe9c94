/*
 * Shows a list of restaurants near the user's location, with a four-column bottom grid menu and a
 * banner ad. onCreate seeds a location from stored preferences, wires the list and grid adapters,
 * loads the first page and then builds the banner. While the screen is resumed, it runs
 * LocationService and listens on RxBus for location change events. Each non-null location resets
 * paging and reloads the list. Rx subscriptions from the screen and its list adapter share one
 * CompositeDisposable, which is cleared in onDestroy.
 */
package my.com.ralvobex.raudhah.views

import android.content.Intent
import android.location.Location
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
import com.google.android.gms.location.LocationListener
import com.lotame.android.CrowdControl

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import my.com.ralvobex.raudhah.R
import my.com.ralvobex.raudhah.adapters.BottomAdapter
import my.com.ralvobex.raudhah.adapters.RestaurantAdapter
import my.com.ralvobex.raudhah.core.AppConstants
import my.com.ralvobex.raudhah.core.RaudhahApp
import my.com.ralvobex.raudhah.modules.GlideApp
import my.com.ralvobex.raudhah.modules.GlideRequests
import my.com.ralvobex.raudhah.services.LocationService
import my.com.ralvobex.raudhah.services.Repository
import my.com.ralvobex.raudhah.utils.BottomItemDecor
import my.com.ralvobex.raudhah.utils.PreferencesManager
import my.com.ralvobex.raudhah.utils.ProgressUtil
import my.com.ralvobex.raudhah.utils.bus.RxBus
import my.com.ralvobex.raudhah.utils.bus.RxEvents

class RestaurantActivity : AppCompatActivity(), LocationListener {

    // The banner shown, destroyed with the screen.
    private var bannerView: PublisherAdView? = null

    private val adapter = RestaurantAdapter()
    private lateinit var glide: GlideRequests
    private val prefs = PreferencesManager.getInstance()
    /**
     * Shared with the adapter, so the adapter's subscriptions are cleared together with the
     * activity's.
     */
    private val composite = CompositeDisposable()
    /**
     * Page number sent with each request; also picks which adapter method receives the result in
     * loadData.
     */
    private var currentPage = 1
    private val progressLoader = ProgressUtil.getInstance()
    /**
     * Tracks whether this activity started LocationService, so onResume starts it and onPause
     * stops it at most once per cycle.
     */
    private var locationServiceStarted: Boolean = false
    /**
     * Assigned in every onResume and removed in onPause; onResume always runs before onPause, so
     * it is set by then.
     */
    private lateinit var locationChange: Disposable
    private lateinit var currentLocation: Location
    private lateinit var cc: CrowdControl

    @BindView(R.id.mContents)
    lateinit var container: RecyclerView
    @BindView(R.id.gridrv)
    lateinit var bottomGrid: RecyclerView
    @BindView(R.id.overlay)
    lateinit var loader: FrameLayout

    @BindView(R.id.ll_ads)
    lateinit var adsholder: LinearLayout


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_restaurant)
        ButterKnife.bind(this)

        cc = RaudhahApp.getInstance().lotameCrowdControl

        // Must exist before loadData and the adapter read its coordinates.
        currentLocation = Location("")
        // The last location start-up stored, or a fixed default when none is stored yet.
        currentLocation.latitude = prefs.getDouble(AppConstants.CURRENT_LATITUDE, 3.152098)
        currentLocation.longitude = prefs.getDouble(AppConstants.CURRENT_LONGITUDE, 101.699352)

        glide = GlideApp.with(this)

        val layout = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        adapter.composite = composite
        adapter.glide = glide
        // newLocation keeps this in step with currentLocation whenever a new location arrives.
        adapter.location = currentLocation
        container.layoutManager = layout
        container.adapter = adapter

        val bottomLayout = GridLayoutManager(this, 4)
        val bottomAdapter = BottomAdapter()
        bottomAdapter.currentActivity = this
        bottomGrid.layoutManager = bottomLayout
        bottomGrid.adapter = bottomAdapter
        bottomGrid.addItemDecoration(BottomItemDecor(32))

        // Runs before initAds, so the list request starts even if ad setup fails.
        loadData()

        initAds()
    }

    private fun initAds() {

        // Any failure while building or loading the banner hides the ad holder instead of ending
        // the screen.
        try {

            val adUnitId = resources.getString(R.string.banner_ad_unit_id)
            val mAdsRequest = RaudhahApp.getInstance().mAdsRequest

            val adView = PublisherAdView(this)
            adView.setAdSizes(AdSize.BANNER);
            adView.adUnitId = adUnitId

            // The holder is shown only once an ad actually loads and is hidden again on failure.
            adView.adListener = object : AdListener() {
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

            adsholder.addView(adView)
            // Kept so onDestroy can destroy the banner along with the screen.
            bannerView = adView
            adView.loadAd(mAdsRequest)

        } catch (e: Exception) {
            e.printStackTrace()
            adsholder.visibility = View.GONE
        }

    }

    override fun onStart() {
        super.onStart()

        cc.startSession()

    }

    private fun loadData() {
        // The overlay stays up until the subscription reaches either its success branch or its
        // error branch, both of which stop it.
        progressLoader.start(loader)
        Repository.getNearbyRestaurant(2, currentLocation.latitude, currentLocation.longitude, currentPage)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ d ->

                    progressLoader.stop(loader)

                    // Page 1, the start and any reset after a new location, goes through addData.
                    // Higher pages go through updateData.
                    if (currentPage > 1) {
                        adapter.updateData(d!!)
                    } else {
                        adapter.addData(d!!)
                    }
                }, { e ->
                    e?.printStackTrace()
                    progressLoader.stop(loader)
                })
                .apply { composite.add(this) }
    }

    override fun onResume() {
        super.onResume()

        RaudhahApp.getInstance().sendScreenView("nearby_restaurant")
        RaudhahApp.getInstance().sendPulseStatus(this, AppConstants.ACTIVITY_START)
        // Events are delivered on the main thread, so newLocation can touch the adapter directly.
        locationChange = RxBus.listen(RxEvents.LocationChangeEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe { event ->

                    newLocation(event.loc)

                }

        // Added to the shared set so onPause can remove it. With RxJava's CompositeDisposable,
        // removing it also disposes it.
        locationChange.apply { composite.add(this) }

        // Prevents starting a second copy if onResume runs again without a matching onPause.
        if (!locationServiceStarted) {
            startLocationService()
        }
    }

    private fun newLocation(location: Location?) {

        // A null location is only logged. The current location, page and list stay as they were.
        if (location != null) {

            adapter.location = location
            currentLocation = location
            // Resetting the page makes the new results go through the page-1 branch in loadData.
            currentPage = 1
            loadData()

        } else {
            Log.e("location", "Location not found")
        }
    }

    override fun onPause() {
        super.onPause()
        RaudhahApp.getInstance().sendPulseStatus(this, AppConstants.ACTIVITY_PAUSE)

        // Location updates run only while this screen is in the foreground.
        if (locationServiceStarted) {
            stopLocationService()
        }

        composite.remove(locationChange)
    }

    private fun startLocationService() {

        val svc = Intent(this, LocationService::class.java)
        startService(svc)

        locationServiceStarted = true
    }

    private fun stopLocationService() {

        val svc = Intent(this, LocationService::class.java)
        stopService(svc)

        locationServiceStarted = false
    }

    /**
     * Does nothing; this screen gets its locations from RxBus events instead.
     */
    override fun onLocationChanged(location: Location?) {
    }

    override fun onDestroy() {
        super.onDestroy()
        bannerView?.destroy()
        RaudhahApp.getInstance().sendPulseStatus(this, AppConstants.ACTIVITY_DESTROY)
        // Disposes every subscription still in the shared set, including any in-flight list
        // request.
        composite.clear()
    }
}
