/*
 * Shows the list of duas in a spinner and, for the picked entry, fetches its details and renders
 * the cleaned description as HTML under a banner ad. onCreate binds the views, loads the full list
 * on an IO thread, and fills both `items` and the spinner in the same order, so a spinner position
 * is also an index into `items`. Each selection starts a details request that cancels the previous
 * one. All requests live in `composite`, which onDestroy clears, and the lifecycle callbacks
 * report screen and pulse events to the app object.
 */
package my.com.ralvobex.raudhah.views

import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.doubleclick.PublisherAdView
import com.lotame.android.CrowdControl
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import my.com.ralvobex.raudhah.R
import my.com.ralvobex.raudhah.adapters.BottomAdapter
import my.com.ralvobex.raudhah.core.AppConstants
import my.com.ralvobex.raudhah.core.RaudhahApp
import my.com.ralvobex.raudhah.models.DuaaDetails
import my.com.ralvobex.raudhah.models.DuaaResponse
import my.com.ralvobex.raudhah.services.Repository
import my.com.ralvobex.raudhah.utils.BottomItemDecor
import my.com.ralvobex.raudhah.utils.ProgressUtil

class DuaActivity : AppCompatActivity() {

    // The banner shown, destroyed with the screen.
    private var bannerView: PublisherAdView? = null

    /**
     * These fields hold nothing until ButterKnife.bind runs in onCreate, and reading one before
     * that throws.
     */
    @BindView(R.id.gridrv)
    lateinit var bottomGrid: RecyclerView

    @BindView(R.id.duaaSelection)
    lateinit var duasel: Spinner

    @BindView(R.id.duaaDescription)
    lateinit var duaDesc: TextView
    @BindView(R.id.overlay)
    lateinit var loader: FrameLayout

    @BindView(R.id.ll_ads)
    lateinit var adcontainer: LinearLayout

    private lateinit var cc: CrowdControl
    private val progressLoader = ProgressUtil.getInstance()

    /**
     * Holds the list request and the current details request, so clearing it in onDestroy stops
     * every pending callback that would touch the views.
     */
    val composite = CompositeDisposable()
    // The details request of the latest selection; a newer selection drops it.
    private var detailRequest: Disposable? = null

    /**
     * Filled in the same order as the spinner entries, so onItemSelected can look up a dua by
     * spinner position.
     */
    var items = ArrayList<DuaaResponse>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dua)
        // Must run before any bound view is used below.
        ButterKnife.bind(this)
        cc = RaudhahApp.getInstance().lotameCrowdControl

        val lm = GridLayoutManager(this, 4)
        val adapter = BottomAdapter()
        adapter.currentActivity = this
        bottomGrid.layoutManager = lm
        bottomGrid.adapter = adapter
        bottomGrid.addItemDecoration(BottomItemDecor(32))
        // The overlay stays up until the list arrives or fails, and both callbacks stop it.
        progressLoader.start(loader)
        // The request runs on an IO thread and its callbacks are delivered on the main thread,
        // which lets them update the spinner and the overlay.
        val subs = Repository.getAllDoa(this)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(Consumer {
                items.addAll(it)
                val spinnerItems = ArrayList<String>()
                for (item in it) {
                    spinnerItems.add(item.title)
                }
                val dataAdapter :ArrayAdapter<String> = ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item)
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                dataAdapter.addAll(spinnerItems.toMutableList())
                // Setting an adapter with entries makes the spinner select position 0, so the
                // first dua's details load without any tap.
                duasel.adapter = dataAdapter
                progressLoader.stop(loader)
            },
                Consumer {
                    // After a failure the spinner stays empty and no details request is made.
                    it?.printStackTrace()
                    progressLoader.stop(loader)

                }
            )
        composite.add(subs)
        // The listener is attached before the list arrives and fires only once the adapter above
        // is set.
        duasel.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val dua = items.get(position)
                // CompositeDisposable.remove also disposes the request, so a slow reply for an
                // earlier pick cannot overwrite the text of the newer one.
                detailRequest?.let { composite.remove(it) }
                val subs = Repository.getDoaById(this@DuaActivity,dua.id)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(Consumer<DuaaDetails> {
                        // Strip inline style markup from the description before rendering it as HTML
                        val description = it.description
                            .replace(Regex("(<span(.*?)>)"), "")
                            .replace(Regex("\r"), "")
                            .replace(Regex("\n"), "")
                            .replace(Regex("p\\.p1."), "")
                            .replace(Regex("p\\.p2"), "")
                            .replace(Regex("span\\.s1"), "")
                            .replace(Regex("(\\{(.*?)\\})"), "")
                            .replace("</span>", "")
                        // The chain above strips span tags, line breaks and CSS-like rules. For
                        // example, `p.p1 {margin:0}<span style="x">Dua</span>` loses "p.p1 " to
                        // the `p\.p1.` pattern, then `{margin:0}` to the brace pattern, then both
                        // span tags, leaving "Dua".
                        duaDesc.setText(Html.fromHtml(description))
                    },
                        Consumer{run{
                            it?.printStackTrace()
                            // The earlier entry's text does not stay under this title.
                            duaDesc.setText("")
                        } })
                // Each selection replaces the earlier one's subscription; the last is disposed in
                // onDestroy.
                composite.add(subs)
                // Kept so that the next selection can remove and dispose this request.
                detailRequest = subs
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }
        loadAds()
    }
    /**
     * Builds a banner in code and places it in the ad container. The container becomes visible
     * only when an ad loads, and it is hidden when loading fails or setup throws.
     */
    private fun loadAds() {
        try {
            val mAdView = PublisherAdView(this)

            mAdView.adListener = object :AdListener(){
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
            // The request object comes from the app instance rather than being built here.
            val mAdsRequest = RaudhahApp.getInstance().mAdsRequest
            val adUnitId = this.resources.getString(R.string.banner_ad_unit_id)
            mAdView.setAdSizes(AdSize.BANNER)
            mAdView.adUnitId = adUnitId
            adcontainer.addView(mAdView)
            // Kept so onDestroy can destroy the banner.
            bannerView = mAdView
            mAdView.loadAd(mAdsRequest)
        } catch (e: Exception) {
            e.printStackTrace()
            adcontainer.visibility = View.GONE
        }

    }

    override fun onStart() {
        super.onStart()
        // `cc` is already set here because onCreate always runs before onStart.
        cc.startSession()
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, including a return from another screen.
        RaudhahApp.getInstance().sendScreenView("doa")
        RaudhahApp.getInstance().sendPulseStatus(this,
            AppConstants.ACTIVITY_START
        )
    }

    override fun onPause() {
        super.onPause()
        RaudhahApp.getInstance().sendPulseStatus(this, AppConstants.ACTIVITY_PAUSE)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Null when loadAds threw before the banner was created.
        bannerView?.destroy()
        RaudhahApp.getInstance().sendPulseStatus(
            this,
            AppConstants.ACTIVITY_DESTROY
        )
        // Disposes the latest details request as well, because it was also added to the composite.
        composite.clear()
    }
}
