/*
 * Shows Quran content in three tabs (all surahs, juz and popular surahs), along with a four-column
 * bottom menu grid and a banner ad. onCreate binds the views, wires both adapters, parses the juz
 * resource and loads the surah tab by default. The surah list is fetched once and cached in
 * surahLst, then reused by the surah and popular tabs, while the juz tab fetches again on every
 * click. Each tab load starts the progress overlay and stops it on both the result path and the
 * error path. Every subscription goes into composite, which onDestroy clears.
 */
package my.com.ralvobex.raudhah.views

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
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
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.doubleclick.PublisherAdView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.lotame.android.CrowdControl
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import my.com.ralvobex.raudhah.R
import my.com.ralvobex.raudhah.adapters.BottomAdapter
import my.com.ralvobex.raudhah.adapters.QuranAdapter
import my.com.ralvobex.raudhah.core.AppConstants
import my.com.ralvobex.raudhah.core.RaudhahApp
import my.com.ralvobex.raudhah.models.Chapters
import my.com.ralvobex.raudhah.models.SurahResponse
import my.com.ralvobex.raudhah.services.Repository
import my.com.ralvobex.raudhah.utils.BottomItemDecor
import my.com.ralvobex.raudhah.utils.ProgressUtil

class QuranActivity : AppCompatActivity() {

    // The banner shown, destroyed with the screen.
    private var bannerView: PublisherAdView? = null

    /**
     * Also handed to quranAdapter as its disposer, so the clear in onDestroy covers whatever the
     * adapter adds as well as this activity's own fetches.
     */
    private val composite = CompositeDisposable()
    private val progressUtil = ProgressUtil.getInstance()
    private val quranAdapter = QuranAdapter()


    /**
     * Cached surah list; null or empty means it still needs fetching. The first successful result
     * from either the surah or the popular tab fills it.
     */
    private var surahLst : List<Chapters>? = null
    private lateinit var cc : CrowdControl
    /**
     * Names from arr_pop_surah, matched exactly against Chapters.name; their order sets the
     * display order of the popular tab.
     */
    private lateinit var pop_surahs : List<String>

    @BindView(R.id.mContents)
    lateinit var mrecycler : RecyclerView

    @BindView(R.id.surahbtn)
    lateinit var surahBtn : Button

    @BindView(R.id.juzbtn)
    lateinit var juzBtn : Button

    @BindView(R.id.popbtn)
    lateinit var popularBtn : Button

    @BindView(R.id.gridrv)
    lateinit var bottomGrid : RecyclerView

    @BindView(R.id.overlay)
    lateinit var overlayLoader : FrameLayout

    @BindView(R.id.ll_ads)
    lateinit var adsholder : LinearLayout


    /**
     * Filled only by iterateJuz, one entry per arr_juz item.
     */
    private val juzlist = ArrayList<JuzClass>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_quran)
        ButterKnife.bind(this)

        cc = RaudhahApp.getInstance().lotameCrowdControl

        val grdlayoutmanager = GridLayoutManager(this,4)
        val bottomMenuAdapter = BottomAdapter()
        // The menu adapter gets this activity as its current activity.
        bottomMenuAdapter.currentActivity = this
        bottomGrid.layoutManager = grdlayoutmanager
        bottomGrid.adapter = bottomMenuAdapter

        val itemDecoration = BottomItemDecor(32)
        bottomGrid.addItemDecoration(itemDecoration)

        val array = this.resources.getStringArray(R.array.arr_pop_surah)
        pop_surahs = array.asList()

        // Must run before the first swapData so the adapter's disposer is set when data arrives.
        quranAdapter.disposer = composite

        val layoutManger = LinearLayoutManager(this,
            LinearLayoutManager.VERTICAL, false)
        mrecycler.layoutManager = layoutManger
        mrecycler.adapter = quranAdapter

        surahBtn.text = AppConstants.SURAS_LABEL
        juzBtn.text = AppConstants.JUZ_LABEL
        popularBtn.text = AppConstants.POP_SURAH_LABEL

        setButtonEventListener()

        iterateJuz()

        //default to get all surah
        getAllSurahOnClick()

        initAds()

    }

    /**
     * Any exception while building or loading the banner hides the ad holder rather than crashing.
     * The listener shows the holder on a successful load and hides it on a failed one.
     */
    private fun initAds(){
        try{
            //initiate ad
            val adview = PublisherAdView(this)
            adview.adListener = object: AdListener()
            {
                override fun onAdFailedToLoad(errorCode: Int) {
                    super.onAdFailedToLoad(errorCode)
                    adsholder.visibility=View.GONE
                    Log.e("ads","ads loading Failed")
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    adsholder.visibility=View.VISIBLE
                    Log.e("ads","ads loading success")
                }
            }
            val ad_unit_id:String = this.resources.getString(R.string.banner_ad_unit_id)
            val adRequest : PublisherAdRequest = RaudhahApp.getInstance().mAdsRequest

            //define our adview sizes
            adview.setAdSizes(AdSize.BANNER)
            adview.setAdUnitId(ad_unit_id)

            //attch adview to layout
            adsholder.addView(adview)
            // Kept so onDestroy can destroy the banner.
            bannerView = adview

            //load the ads
            adview.loadAd(adRequest)
        }
        catch ( e : Exception){
            e.printStackTrace()
            adsholder.visibility = View.GONE
        }
    }

    override fun onStart() {
        super.onStart()
        // A Lotame session starts on every onStart, including each return to this screen.
        cc.startSession()
    }

    override fun onResume() {
        super.onResume()
        RaudhahApp.getInstance().sendScreenView("quran")
        RaudhahApp.getInstance().sendPulseStatus(this,AppConstants.ACTIVITY_START)
    }

    override fun onPause() {
        super.onPause()
        RaudhahApp.getInstance().sendPulseStatus(this,AppConstants.ACTIVITY_PAUSE)
    }

    /**
     * Each item is split on ';' and mapped by position: field 0 is juz, field 1 is name and field
     * 2 is desc, so "x;y;z" gives JuzClass(name="y", desc="z", juz="x"). An item with fewer than
     * three fields throws IndexOutOfBoundsException, which is not caught here.
     */
    private fun iterateJuz(){

        //process juz class
        val items = this.resources.getStringArray(R.array.arr_juz)

        for ( item in items){
            val decodedItem = item.split(";")
            juzlist.add(JuzClass(decodedItem.get(1),decodedItem.get(2),decodedItem.get(0)))
        }
    }

    /**
     * Each listener marks its own button selected, loads its tab and reports the button label. The
     * load methods also deselect the other two buttons.
     */
    private fun setButtonEventListener(){
        surahBtn.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                view?.isSelected=true
                getAllSurahOnClick()
                sendLotameReport(surahBtn.text.toString())
            }

        })
        juzBtn.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View?) {
                view?.isSelected=true
                getAllJuzOnClick()
                sendLotameReport(juzBtn.text.toString())
            }

        })
        popularBtn.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                view?.isSelected=true
                getAllPopSurahOnClick()
                sendLotameReport(popularBtn.text.toString())
            }

        })
    }

    /**
     * Reporting failures are only logged to Crashlytics and never reach the click handler.
     */
    private fun sendLotameReport(labelName : String) {
        try {
            RaudhahApp.getInstance().reportLotame("Quran","Selected Tab " + labelName)
        }
        catch ( e : Exception){
            FirebaseCrashlytics.getInstance().log("eventError")
        }
    }

    /**
     * Uses the cache when it is filled and fetches otherwise. A fetch that returns an empty list
     * leaves the adapter unchanged and the cache empty, so the next click fetches again.
     */
    private fun getAllSurahOnClick(){
        progressUtil.start(overlayLoader)
        surahBtn.isSelected = true
        juzBtn.isSelected = false
        popularBtn.isSelected=false

        if (surahLst.isNullOrEmpty()){
            val disposable = getSurahList()
                .subscribe({ res ->
                    surahLst = res.data.surahs
                    surahLst?.let {
                        if (!it.isNullOrEmpty()){
                            quranAdapter.swapData(ArrayList(it))
                        }
                    }
                    progressUtil.stop(overlayLoader)
                },{
                    it.printStackTrace()
                    progressUtil.stop(overlayLoader)
                })
            composite.add(disposable)
        }
        else{
            // A new ArrayList is passed so the adapter never holds the cached list itself.
            this.quranAdapter.swapData(ArrayList(surahLst!!))
            progressUtil.stop(overlayLoader)
        }

    }

    private fun getAllJuzOnClick(){
        progressUtil.start(overlayLoader)
        surahBtn.isSelected = false
        juzBtn.isSelected = true
        popularBtn.isSelected=false

        // subscribeOn puts the repository call on the io scheduler, and observeOn delivers the
        // result and the error to the main thread so the callbacks can touch views.
        val disposables = Repository.getAllJuzs(this)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe ({ res ->
                val juz = res.data.juzs
                if(!juz.isNullOrEmpty()){
                    quranAdapter.swapData(ArrayList(juz))
                }
                progressUtil.stop(overlayLoader)
            }, {
                it.printStackTrace()
                progressUtil.stop(overlayLoader)

            })
        composite.add(disposables)
    }

    /**
     * Shares the surah cache with the surah tab, so whichever tab fetches first fills it for both.
     */
    private fun getAllPopSurahOnClick(){
        progressUtil.start(overlayLoader)
        surahBtn.isSelected = false
        juzBtn.isSelected = false
        popularBtn.isSelected=true

        if (surahLst.isNullOrEmpty()){
            val disposable = getSurahList()
                .subscribe({res ->
                    surahLst = res.data.surahs
                    // processPopularSurah stops the overlay itself, even when the list comes back
                    // null or empty.
                    processPopularSurah(surahLst)
                },{
                    progressUtil.stop(overlayLoader)
                })
            composite.add(disposable)
        }
        else{
            processPopularSurah(surahLst)
        }
    }

    /**
     * For each name in pop_surahs, singleOrNull looks for exactly one chapter with that name; a
     * name with no match or with several matches is skipped. For names ["A","B","A"], each
     * matching one chapter, populars becomes [A,B,A] and distinct() keeps the first occurrences,
     * giving [A,B]. A null or empty list leaves the adapter untouched.
     */
    private fun processPopularSurah(list: List<Chapters>?){
        list?.let{ surahs ->
            if (!surahs.isNullOrEmpty()){
                val populars = ArrayList<Chapters>()
                for (pop in pop_surahs){
                    val search = surahs.singleOrNull { s -> s.name==pop }
                    search?.let {
                        populars.add(it)
                    }
                }
                val distinctArray = populars.distinct()
                quranAdapter.swapData(ArrayList(distinctArray))
            }
        }
        progressUtil.stop(overlayLoader)
    }

    /**
     * Builds the surah request with io-thread execution and main-thread delivery; both tabs
     * subscribe to it.
     */
    private fun getSurahList() : Single<SurahResponse> {
        return Repository.getAllSurah(this)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
    }

    /**
     * Subscriptions are cleared first so no callback runs against views after destruction. clear()
     * rather than dispose() leaves composite usable. The banner is destroyed afterwards and the
     * destroy pulse is sent last.
     */
    override fun onDestroy() {
        composite.clear()
        super.onDestroy()
        bannerView?.destroy()
        RaudhahApp.getInstance().sendPulseStatus(this,AppConstants.ACTIVITY_DESTROY)
    }

    class PopClass(val chapters: Chapters){}

    /**
     * Holds one parsed arr_juz item; iterateJuz fills the constructor in the order name, desc,
     * juz.
     */
    class JuzClass(val name : String, val desc : String, val juz : String){}
}
