/*
 * Shows the day's prayer times from the local database, picks the next prayer, and hosts a banner
 * ad and a four-column bottom menu. onCreate looks up today's row by a dd-MM-yyyy key on an IO
 * thread and hands it to parseSolatTime on the main thread. parseSolatTime fills the header (day,
 * date, Hijri date and city), the prayer list and the next-prayer card. The subscription is kept
 * in composite and cleared in onDestroy, where the banner is also destroyed. Lifecycle callbacks
 * report session and screen status through RaudhahApp and CrowdControl.
 */
package my.com.ralvobex.raudhah.views

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.doubleclick.PublisherAdView
import com.lotame.android.CrowdControl

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

import my.com.ralvobex.raudhah.R
import my.com.ralvobex.raudhah.adapters.BottomAdapter
import my.com.ralvobex.raudhah.adapters.PrayerAdapter
import my.com.ralvobex.raudhah.core.AppConstants
import my.com.ralvobex.raudhah.core.RaudhahApp
import my.com.ralvobex.raudhah.db.DbaseRepository
import my.com.ralvobex.raudhah.db.models.SolatTime
import my.com.ralvobex.raudhah.models.Prayer
import my.com.ralvobex.raudhah.utils.AppCacher
import my.com.ralvobex.raudhah.utils.BottomItemDecor
import my.com.ralvobex.raudhah.utils.PrayerNotiUtil

class PrayerTimeActivity : AppCompatActivity() {

    // The banner shown, destroyed with the screen.
    private var bannerView: PublisherAdView? = null

    // UI
    @BindView(R.id.gridrv)
    lateinit var bottomGrid: RecyclerView
    @BindView(R.id.mContents)
    lateinit var mrecycler: RecyclerView
    @BindView(R.id.ll_ads)
    lateinit var adcontainer: LinearLayout
    @BindView(R.id.prayerName)
    lateinit var prayerName: TextView
    @BindView(R.id.prayerTime)
    lateinit var prayerTime: TextView
    @BindView(R.id.prayerDay)
    lateinit var prayerDay: TextView
    @BindView(R.id.prayerDt)
    lateinit var prayerDt: TextView
    @BindView(R.id.prayerHijri)
    lateinit var prayerHijri: TextView
    @BindView(R.id.timeIcon)
    lateinit var timeIcon: ImageView
    @BindView(R.id.cityname)
    lateinit var cityName: TextView
    private lateinit var cc: CrowdControl

    // Database
    private val dataRepo = DbaseRepository.getInstance()
    /**
     * Holds the database subscription so onDestroy can cancel it if the query is still running.
     */
    private val composite: CompositeDisposable = CompositeDisposable()
    // Date Formatter
    private val dtformatter = SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH)
    /**
     * parseSolatTime replaces its calendar with an UmmalquraCalendar, so it prints a Hijri date
     * rather than a Gregorian one.
     */
    private val hijriFormatter = SimpleDateFormat("dd MMM y", Locale.ENGLISH)
    private val dayFormatter = SimpleDateFormat("EEEE", Locale.ENGLISH)
    private val monthFormatter = SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH)
    /**
     * Gives the current time as zero-padded HH:mm. parseSolatTime compares this string against
     * each prayer time, and dhuhaCalculation parses with the same pattern.
     */
    private val timeFormatter = SimpleDateFormat("HH:mm", Locale.ENGLISH)

    // Array list
    private val contents: ArrayList<Any> = arrayListOf()

    // Adapter
    private val notificationUtil = PrayerNotiUtil.getInstance()
    /**
     * Backs mrecycler; rows reach it only through addData in parseSolatTime.
     */
    private val rAdapter = PrayerAdapter()
    private val prayers = arrayListOf<Prayer>()
    // Time Format
    private val timeformatter = SimpleDateFormat("HH:mm:ss", Locale.ENGLISH)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_prayer_time)
        ButterKnife.bind(this)
        cc = RaudhahApp.instance.lotameCrowdControl

        // Today's date as dd-MM-yyyy, the key passed to findTimesByDate.
        val dt = dtformatter.format(Date())


        // RecyclerView
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mrecycler.layoutManager = layoutManager
        mrecycler.adapter = rAdapter

        // The query runs on an IO thread and its result arrives on the main thread, because
        // parseSolatTime touches views.
        val findTimes = dataRepo.findTimesByDate(dt)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
        // A failed lookup only prints the stack trace, which leaves the header and the list empty.
        val solatTimes: Disposable = findTimes.subscribe(this::parseSolatTime, { it?.printStackTrace() })
        composite.add(solatTimes)

        val gridLayoutManager = GridLayoutManager(this, 4)
        bottomGrid.layoutManager = gridLayoutManager
        val adapter = BottomAdapter()
        adapter.currentActivity = this
        bottomGrid.adapter = adapter
        bottomGrid.addItemDecoration(BottomItemDecor(32))

        // Ads load after ButterKnife has bound the views, because both the listener and the banner
        // use adcontainer.
        loadsAds()
    }

    private fun loadsAds() {
        try{
            val publisherAdView = PublisherAdView(this)
            publisherAdView.adListener = object : AdListener() {
                override fun onAdFailedToLoad(errorCode: Int) {
                    // Code to be executed when an ad request fails.
                    super.onAdFailedToLoad(errorCode)
                    // The container is hidden when no ad can be shown, so no empty space is left
                    // on the screen.
                    adcontainer.visibility = View.GONE
                    Log.e("ads", "ads loading Failed");
                }

                override fun onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                    super.onAdLoaded()
                    adcontainer.visibility = View.VISIBLE
                    Log.e("ads", "ads loading success");
                }
            }
            val adsRequest = RaudhahApp.instance.mAdsRequest
            val bannerAdUnitId = this.getResources().getString(R.string.banner_ad_unit_id)
            publisherAdView.setAdSizes(AdSize.BANNER)
            publisherAdView.adUnitId = bannerAdUnitId
            // The banner is also kept in bannerView so that onDestroy can release it.
            adcontainer.addView(publisherAdView)
            bannerView = publisherAdView
            publisherAdView.loadAd(adsRequest)
        } catch (e: Exception) {
            // Any error while setting up the banner hides the container instead of stopping the
            // screen.
            e.printStackTrace()
            adcontainer.visibility = View.GONE
        }

    }

    private fun parseSolatTime(result: SolatTime) {
        val currentDate = Date()
        // Starts at the current moment in the Umm al-Qura calendar, then moves by the cached day
        // offset; for example, an offset of -1 shows yesterday's Hijri date.
        val cal = UmmalquraCalendar(Locale("ms", "MY"))
        cal.add(UmmalquraCalendar.DATE, AppCacher.getHijriDateOffset())
        // Formatting with this calendar makes the pattern's day, month and year fields Hijri
        // values.
        hijriFormatter.calendar = cal
        hijriFormatter.timeZone = TimeZone.getDefault()
        val day = dayFormatter.format(currentDate)
        val dt = monthFormatter.format(currentDate)
        val curTime = timeFormatter.format(currentDate)
        val tarikh = hijriFormatter.format(cal.time)

        prayerDay.text = day
        prayerDt.text = dt
        prayerHijri.text = tarikh
        // Falls back to the country when the row has no city name.
        cityName.text = if (result.city.isEmpty()) result.country else result.city

        // Seven rows in clock order. Imsak and Syuruk get no icon and are left out of the
        // next-prayer pick below.
        prayers.add(Prayer(AppConstants.IMSAK, result.imsak, null))
        prayers.add(Prayer(AppConstants.SUBUH, result.subuh, resources.getDrawable(R.drawable.icon_subuh)))
        prayers.add(Prayer(AppConstants.SYURUK, result.syuruk, null))
        prayers.add(Prayer(AppConstants.ZOHOR, result.zohor, resources.getDrawable(R.drawable.icon_zohor)))
        prayers.add(Prayer(AppConstants.ASAR, result.asar, resources.getDrawable(R.drawable.icon_asar)))
        prayers.add(Prayer(AppConstants.MAGHRIB, result.maghrib, resources.getDrawable(R.drawable.icon_maghrib)))
        prayers.add(Prayer(AppConstants.ISYAK, result.isyak, resources.getDrawable(R.drawable.icon_isyak)))

        // The rows are in the list before it scrolls to one of them.
        contents.addAll(prayers)
        // contents starts empty, so after the first call each row's list position equals its index
        // in prayers, which the scroll below relies on.
        rAdapter.addData(contents)

        // pick the first prayer whose time has not passed yet, otherwise the first one
        prayers.filter { pr -> pr.name != AppConstants.IMSAK && pr.name != AppConstants.SYURUK }
           .let {
                // prMax records whether the chosen prayer's time has already passed.
                var nextPr: Prayer? = null
                var prMax = false
                for(element in it) {
                    if(nextPr == null) {
                        nextPr = element
                        // Times are compared as strings; when both sides are zero-padded HH:mm,
                        // lexical order is clock order.
                        prMax = curTime >= element.time
                    } else {
                        val tmpMax = curTime >= element.time
                        // true > false holds only when the chosen prayer has passed and this one
                        // has not, so the first upcoming prayer wins and, once chosen, is never
                        // replaced. At 13:05 with Subuh at 05:50 and Zohor at 13:10, Subuh is
                        // taken first as passed, then Zohor replaces it, and Asar, Maghrib and
                        // Isyak are skipped. After Isyak every time has passed, so Subuh stays
                        // chosen.
                        if(prMax > tmpMax ) {
                            nextPr = element
                            prMax = tmpMax
                        }
                    }
                 }

                // nextPr is null only when the filtered list is empty.
                if(nextPr != null) {
                    prayerName.text = nextPr.name
                    prayerTime.text = nextPr.time
                    if (nextPr.icon != null) {
                        timeIcon.setImageDrawable(nextPr.icon)
                    }

                    // The row of the next prayer in the full list shown.
                    val smoothPos = prayers.indexOf(nextPr)
                    // Scrolls the list to the chosen prayer's row.
                    mrecycler.smoothScrollToPosition(smoothPos)
                } else {
                    Log.e("Raudhah", "current prayertime null $curTime")
                }
            }
    }

    // subtract subuh from syuruk, bagi 3
    // then add that diff to syuruk
    @Throws(ParseException::class)
    private fun dhuhaCalculation(syuruk: String, subuh: String): String {
        // Adds a third of the Subuh-to-Syuruk gap to Syuruk. With Subuh at 05:55 and Syuruk at
        // 07:10 the gap is 75 minutes, a third is 25 minutes, and the result is 07:35. Both times
        // are parsed as HH:mm on the same day.
        val date1 = timeFormatter.parse(syuruk)
        val date2 = timeFormatter.parse(subuh)
        var generatedTime = ""
        if(date1 != null && date2 != null) {
            val timeDiff = date1.time - date2.time
            // Both toMinutes and the division truncate, so a 76-minute gap also adds 25 minutes.
            val minutes = TimeUnit.MILLISECONDS.toMinutes(timeDiff)/3
            Log.e("TimeDiff", "syuruk $syuruk - subuh $subuh = minit diff $minutes")
            val newTime = date1.time + TimeUnit.MINUTES.toMillis(minutes)
            val newDate = Date(newTime)
            generatedTime = timeFormatter.format(newDate)
            Log.e("TimeDiff", "new Time $generatedTime")
        }
        // Stays empty when either parse yields null; text that cannot be parsed makes parse throw
        // ParseException instead.
        return generatedTime
    }

    override fun onStart() {
        super.onStart()
        // Begins the CrowdControl session each time the screen becomes visible.
        cc.startSession()
    }

    override fun onResume() {
        super.onResume()
        // The screen view and pulse status are sent on every resume, not only when the screen is
        // first created.
        RaudhahApp.instance.sendScreenView("prayer_time")
        RaudhahApp.instance.sendPulseStatus(this, AppConstants.ACTIVITY_START)
    }

    override fun onPause() {
        super.onPause()
        RaudhahApp.instance.sendPulseStatus(this, AppConstants.ACTIVITY_PAUSE)
    }

    override fun onDestroy() {
        // Clears the app-wide disposables as well as this screen's own.
        RaudhahApp.instance.getCompositeDisposable().clear()
        RaudhahApp.instance.sendPulseStatus(this, AppConstants.ACTIVITY_DESTROY)
        composite.clear()
        super.onDestroy()
        // Frees the banner after the activity is torn down; bannerView is still null if loadsAds
        // failed before assigning it.
        bannerView?.destroy()
    }
}
