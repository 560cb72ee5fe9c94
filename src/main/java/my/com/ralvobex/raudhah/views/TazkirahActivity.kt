/*
 * Shows a paged vertical list of entries from Repository.getTazkirah, with a four-column
 * BottomAdapter grid and a banner ad. onCreate wires both lists, then requests page 1 and the
 * banner. The scroll listener and loadData share isLoading, currentPage and totalPage: the
 * listener sets isLoading and asks for the next page, and either subscribe callback clears it.
 * Pending requests sit in composite until onDestroy clears them and destroys the banner, while the
 * lifecycle hooks report to RaudhahApp and start the CrowdControl session.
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
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import my.com.ralvobex.raudhah.R
import my.com.ralvobex.raudhah.adapters.BottomAdapter
import my.com.ralvobex.raudhah.adapters.TazkirahAdapter
import my.com.ralvobex.raudhah.core.AppConstants
import my.com.ralvobex.raudhah.core.RaudhahApp
import my.com.ralvobex.raudhah.models.DataResult
import my.com.ralvobex.raudhah.models.Metadata
import my.com.ralvobex.raudhah.models.TazkirahResponse
import my.com.ralvobex.raudhah.services.Repository
import my.com.ralvobex.raudhah.utils.BottomItemDecor
import my.com.ralvobex.raudhah.utils.PreferencesManager
import my.com.ralvobex.raudhah.utils.ProgressUtil

class TazkirahActivity : AppCompatActivity() {

    // The banner shown, destroyed with the screen.
    private var bannerView: PublisherAdView? = null

    @BindView(R.id.gridrv)
    lateinit var bottomGrid:RecyclerView

    @BindView(R.id.mContents)
    lateinit var container:RecyclerView

    @BindView(R.id.overlay)
    lateinit var loader:FrameLayout

    @BindView(R.id.ll_ads)
    lateinit var adcontainer:LinearLayout

    private val progressLoader = ProgressUtil.getInstance()
    private val prefs = PreferencesManager.getInstance()
    private val composite = CompositeDisposable()

    private lateinit var cc: CrowdControl

    /**
     * Keeps the scroll listener from starting a second page request; both subscribe callbacks
     * reset it.
     */
    private var isLoading:Boolean = false
    /**
     * Last page requested; 0 until the first loadData call raises it to 1.
     */
    private var currentPage = 0
    /**
     * Page count from the latest response; stays 0 until the first reply arrives.
     */
    private var totalPage = 0

    private val adapter:TazkirahAdapter = TazkirahAdapter()

    // Loads the next page when the list is scrolled near its end
    private val scrollListener = object : RecyclerView.OnScrollListener(){
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // With any other layout manager the as? cast yields null and no page is loaded.
            val layoutManager:LinearLayoutManager? = recyclerView.layoutManager as? LinearLayoutManager

            layoutManager?.let { lm ->
                val totalCount:Int = lm.itemCount
                val lastItemPos = layoutManager.findLastVisibleItemPosition()
                // Fires when three or fewer items lie past the last visible one: with 20 items,
                // position 16 gives 20 <= 20 and loads, while position 15 gives 20 <= 19 and
                // waits.
                if (!isLoading && (totalCount <= (lastItemPos + 4))){
                    // Stops once the last page is in, e.g. after page 5 when total_pages is 5.
                    if ((currentPage != totalPage)){
                        isLoading = true
                        loadData()
                    }
                }
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tazkirah)
        ButterKnife.bind(this)

        cc = RaudhahApp.getInstance().lotameCrowdControl

        container.layoutManager = LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
        container.adapter = adapter
        container.addOnScrollListener(scrollListener)

        val bottomLayoutManager:GridLayoutManager = GridLayoutManager(this, 4)
        // This local BottomAdapter shadows the adapter field from here on; the content list above
        // was already given the field.
        val adapter = BottomAdapter()
        adapter.currentActivity = this

        bottomGrid.layoutManager = bottomLayoutManager
        bottomGrid.adapter = adapter
        bottomGrid.addItemDecoration(BottomItemDecor(32))

        loadData()
        loadAds()

    }

    /**
     * Builds a banner, adds it to adcontainer, keeps it in bannerView for onDestroy, then requests
     * an ad; the listener shows or hides adcontainer by the outcome, and any exception during
     * setup hides it too.
     */
    private fun loadAds(){
        try{
            var adView = PublisherAdView(this)
            adView.adListener = object : AdListener(){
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
            val request = RaudhahApp.getInstance().mAdsRequest
            val unitId = resources.getString(R.string.banner_ad_unit_id)

            adView.setAdSizes(AdSize.BANNER);
            adView.adUnitId=unitId;

            adcontainer.addView(adView);
            bannerView = adView

            adView.loadAd(request)
        }catch (e:Exception){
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
        RaudhahApp.getInstance().sendScreenView("tazkirah")
        RaudhahApp.getInstance().sendPulseStatus(this,AppConstants.ACTIVITY_START)
    }

    override fun onPause() {
        super.onPause()
        RaudhahApp.getInstance().sendPulseStatus(this,AppConstants.ACTIVITY_PAUSE)
    }

    /**
     * Clearing composite disposes any request still in flight, so no late callback updates the
     * adapter after the screen is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        bannerView?.destroy()
        RaudhahApp.getInstance().sendPulseStatus(this,AppConstants.ACTIVITY_DESTROY)
        composite.clear()
    }

    /**
     * The request runs on the io scheduler wherever subscribeOn sits in the chain, while observeOn
     * puts both callbacks on the main thread, where they touch the adapter and the paging fields.
     */
    private fun loadData(){

        // currentPage is advanced before the request is made, and rolled back if the request
        // fails.
        val d = Repository.getTazkirah(this@TazkirahActivity,++currentPage)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                Consumer<TazkirahResponse> {
                    val data:List<DataResult> = it.data
                    val meta:Metadata = it.meta

                    // Refreshed from every response, so the end check in the scroll listener
                    // follows the server's latest count.
                    totalPage = meta.pagination.total_pages

                    adapter.updateData(data)

                    Log.e("pages","currentpage: $currentPage totalpage: $totalPage")

                    // Only after the data reaches the adapter may the next scroll start another
                    // page.
                    isLoading = false
                },
                Consumer {
                    it?.printStackTrace()
                    // The failed page is asked for again by the next scroll.
                    currentPage--
                    isLoading = false
                }
            )
        composite.add(d)
    }
}
