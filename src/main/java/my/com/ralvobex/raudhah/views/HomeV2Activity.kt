/*
 * Drives the home screen, which shows today's prayer times from the database, a qibla compass
 * arrow, a bottom grid, a banner ad and an interstitial ad that appears at most once a day. In
 * onCreate, today's SolatTime row is fetched on an IO thread and handed on the main thread to
 * parseSolatTime, which fills the date labels and the horizontal prayer list and picks the prayer
 * to highlight. Between onResume and onPause, the activity listens to the accelerometer and
 * magnetometer, runs a location service and subscribes to bus location events. onSensorChanged
 * turns the filtered readings into a heading and a target direction, and a self-reposting Runnable
 * calls adjustArrows every 15 ms to ease the arrow toward that target. Subscriptions are kept in
 * one CompositeDisposable, which onDestroy clears.
 */
package my.com.ralvobex.raudhah.views

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Vibrator
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.doubleclick.PublisherAdView
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd
import com.google.android.gms.location.LocationListener
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.iid.FirebaseInstanceId
import com.lotame.android.CrowdControl

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import my.com.ralvobex.raudhah.R
import my.com.ralvobex.raudhah.adapters.BottomAdapter
import my.com.ralvobex.raudhah.adapters.SolatTimeAdapter
import my.com.ralvobex.raudhah.core.AppConstants
import my.com.ralvobex.raudhah.core.RaudhahApp
import my.com.ralvobex.raudhah.db.DbaseRepository
import my.com.ralvobex.raudhah.db.models.SolatTime
import my.com.ralvobex.raudhah.models.Prayer
import my.com.ralvobex.raudhah.modules.GlideApp
import my.com.ralvobex.raudhah.modules.GlideRequests
import my.com.ralvobex.raudhah.services.LocationService
import my.com.ralvobex.raudhah.utils.AppCacher
import my.com.ralvobex.raudhah.utils.BottomItemDecor
import my.com.ralvobex.raudhah.utils.PrayerNotiUtil
import my.com.ralvobex.raudhah.utils.PreferencesManager
import my.com.ralvobex.raudhah.utils.QiblatDirection
import my.com.ralvobex.raudhah.utils.VerticalItemDecor
import my.com.ralvobex.raudhah.utils.bus.RxBus
import my.com.ralvobex.raudhah.utils.bus.RxEvents

/**
 * Implements SensorEventListener for the compass and LocationListener, whose callback stays empty
 * because locations arrive through the bus.
 */
class HomeV2Activity : BasedActivity(), SensorEventListener, LocationListener {

    // The banner shown, destroyed with the screen.
    private var bannerView: PublisherAdView? = null

    @BindView(R.id.gridrv)
    lateinit var bottomGrid: RecyclerView

    /**
     * Banner container; initAds hides it when the ad fails and shows it when the ad loads.
     */
    @BindView(R.id.ll_ads)
    lateinit var adsholder: LinearLayout

    private val dataRepo = DbaseRepository.getInstance()
    /**
     * Today's date in this pattern is the key passed to findTimesByDate.
     */
    private val dtformatter = SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH)
    private val dayFormatter = SimpleDateFormat("EEEE", Locale.ENGLISH)
    private val monthFormatter = SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH)
    /**
     * HH:mm is zero-padded, so parseSolatTime compares the current time against the prayer time
     * strings as text.
     */
    private val timeFormatter = SimpleDateFormat("HH:mm", Locale.ENGLISH)
    /**
     * parseSolatTime gives this formatter a Hijri calendar, so its output is the Hijri date rather
     * than the Gregorian one.
     */
    private val hijriFormatter = SimpleDateFormat("dd MMM y", Locale.ENGLISH)

    /**
     * Holds the database and bus subscriptions; onPause removes the bus subscription and onDestroy
     * clears the rest.
     */
    private val composite = CompositeDisposable()

    @BindView(R.id.solatRecycler)
    lateinit var solatRecycler: RecyclerView
    /**
     * Receives the five prayers that keep an icon from parseSolatTime.
     */
    private val timeAdapter = SolatTimeAdapter()

    private val prayers = ArrayList<Prayer>()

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

    /**
     * Created with the activity on the main thread, so the AdjustDelay loop and the arrow updates
     * it drives run on the main looper.
     */
    private val handler = Handler()


    @BindView(R.id.fl_compass)
    lateinit var flCompass: FrameLayout
    @BindView(R.id.iv_compass_arrow)
    lateinit var ivCompassArrow: ImageView
    private lateinit var sensorManager: SensorManager
    private var accelerometer: Sensor? = null
    private var magnetometer: Sensor? = null
    /**
     * Both start at 0.0 and are replaced by bus location events, or by the default coordinates on
     * devices without enough sensors; onSensorChanged derives the qibla angle from them on every
     * reading.
     */
    private var myLatitude: Double = 0.toDouble()
    private var myLongitude: Double = 0.toDouble()

    /**
     * Eased copy of mDirectionDelta; each adjustArrows tick moves it 10% of the remaining gap and
     * adds it to the arrow rotation.
     */
    private var smoothDelta = 0.0
    /**
     * mDirection is the target set by onSensorChanged, mLastDirection is its value at the previous
     * tick, and this field holds the signed change between the two.
     */
    private var mDirectionDelta = 0.0
    private var mDirection: Double = 0.toDouble()
    private var mLastDirection: Double = 0.toDouble()
    private val mOrientation = FloatArray(3)
    /**
     * Low-pass filtered sensor vectors; the Set flags record that a first reading has seeded each
     * one, and adjustArrows moves nothing until both flags are set.
     */
    private val mLastAccelerometer = FloatArray(3)
    private val mLastMagnetometer = FloatArray(3)
    private var mLastAccelerometerSet: Boolean = false
    private var mLastMagnetometerSet: Boolean = false
    /**
     * Device heading in degrees within [0, 360), written by onSensorChanged and read by
     * adjustArrows.
     */
    private var azimuth: Float = 0.toFloat()
    private var currentBearing: Double = 0.toDouble()
    private var qiblatBearing: Double = 0.toDouble()
    private var qiblatAngle: Double = 0.toDouble()


    /**
     * True while the heading is within 5 degrees of the qibla bearing, so the vibration fires once
     * each time that range is entered.
     */
    private var vibrated: Boolean = false
    private var currentLocation: Location? = null
    private var locationServiceStarted: Boolean = false
    private val notificationUtil = PrayerNotiUtil.getInstance()

    /**
     * Keeps the updater from being posted twice and from being removed when it was never posted.
     */
    private var isUpdateTaskRunning: Boolean = false
    private lateinit var locationChanged: Disposable
    private lateinit var vibrator: Vibrator

    lateinit var glide: GlideRequests

    private val prefs = PreferencesManager.getInstance()

    /**
     * Created once and reused, so removeCallbacks in stopUpdating removes the same instance that
     * was posted.
     */
    private var updater: AdjustDelay? = null

    private lateinit var ccHttps: CrowdControl

    /**
     * Reposts itself before doing its work, so it runs every 15 ms until stopUpdating removes the
     * pending post.
     */
    inner class AdjustDelay : Runnable {
        override fun run() {
            handler.postDelayed(this, 15)
            adjustArrows()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_v2)

        // Must follow setContentView so that the @BindView fields are found in the inflated
        // layout; every later use of those fields depends on it.
        ButterKnife.bind(this)

        sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // Either sensor may be null on a device without it; onResume handles that case when it
        // registers the listeners.
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)

        vibrator = this.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

        ccHttps = RaudhahApp.instance.lotameCrowdControl

        notificationUtil.createSchdule()

        glide = GlideApp.with(this)

        val horizontalLayoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.HORIZONTAL, false)
        solatRecycler.layoutManager = horizontalLayoutManager
        solatRecycler.adapter = timeAdapter

        solatRecycler.addItemDecoration(VerticalItemDecor(2))

        val currentDate = dtformatter.format(Date())

        // The query runs on the IO scheduler, and parseSolatTime runs on the main thread because
        // it touches views; errors are only printed.
        val currentSub = dataRepo.findTimesByDate(currentDate).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe({ item -> parseSolatTime(item) }, { e -> e?.printStackTrace() })

        composite.add(currentSub)

        val gridLayoutmgr = GridLayoutManager(this, 4)
        val bottomAdapter = BottomAdapter()
        bottomAdapter.currentActivity = this
        bottomGrid.layoutManager = gridLayoutmgr
        bottomGrid.adapter = bottomAdapter
        bottomGrid.addItemDecoration(BottomItemDecor(32))

        // Only whether a token arrived is logged, not the token itself, and a failed task is
        // ignored.
        FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener{ t ->
            if(t.isSuccessful){
                val token = t.result?.token
                Log.e("firebase", "token received: ${token != null}")
            }
        }

        openNotificationCampaign()


        initAds()
        initInterstitialAds()
    }

    private fun initInterstitialAds() {
        // Dates are compared as yyyyMMdd strings; an empty stored value means the ad was never
        // shown, so both branches build it.
        val date = SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(Date())
        val prevLaunchDate = prefs.getString("launchDateIntersititial", "")

        if(prevLaunchDate.isEmpty()){
            buildIntersititialAds()
        }else if(!date.equals(prevLaunchDate, ignoreCase = true)){
            buildIntersititialAds()
        }

    }

    /**
     * The launch date is saved only once the ad is actually shown, so a load that fails lets a
     * later launch on the same day try again.
     */
    private fun buildIntersititialAds() {
        val intersititialAds = PublisherInterstitialAd(this)
        val adsId = resources.getString(R.string.interstitial_ad_unit_id)
        intersititialAds.adUnitId = adsId
        intersititialAds.loadAd(PublisherAdRequest.Builder().build())
        intersititialAds.adListener = object : AdListener(){
            override fun onAdLoaded() {
                if(intersititialAds.isLoaded){
                    intersititialAds.show()
                    val date = SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(Date())
                    prefs.setString("launchDateIntersititial", date)
                }
            }
        }
    }

    /**
     * Adds the banner to adsholder and keeps it in bannerView so that onDestroy can destroy it;
     * any exception while building it hides the holder.
     */
    private fun initAds() {
        try {
            val mAdsView = PublisherAdView(this)
            mAdsView.adListener = object : AdListener(){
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

            val adsId = resources.getString(R.string.banner_ad_unit_id)
            // Reuses the request object held by the application instead of building a new one.
            val adReq = RaudhahApp.instance.mAdsRequest

            mAdsView.setAdSizes(AdSize.BANNER)
            mAdsView.adUnitId = adsId
            adsholder.addView(mAdsView)
            bannerView = mAdsView
            mAdsView.loadAd(adReq)
        }catch (e : Exception){
            e.printStackTrace()
            adsholder.visibility = View.GONE
        }
    }

    private fun openNotificationCampaign(){
        // With no extras, nothing happens.
        val extras = intent.extras
        extras?.let {
            val isFromCampaign = it.getBoolean("fromPushNotificationCampaign", false)
            val needLaunch = it.getBoolean("needLaunchWeb", false)
            var url = it.getString("url")

            // The browser opens only when both campaign flags and a url are set in the launching
            // intent's extras.
            if(isFromCampaign && needLaunch && !url.isNullOrEmpty()){
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                // A url no app opens leaves Home as it is.
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Starts a CrowdControl session each time the screen becomes visible.
        ccHttps.startSession()
    }

    override fun onResume() {
        super.onResume()
        // Google Analytics Screen access
        RaudhahApp.instance.sendScreenView("home")

        // Pulse Refresh
        RaudhahApp.instance.sendPulseStatus(this, AppConstants.ACTIVITY_START)

        // A new bus subscription is made on every resume and disposed in onPause through
        // composite.remove, so location events are handled only while the screen is in the
        // foreground.
        locationChanged = RxBus.listen(RxEvents.LocationChangeEvent::class.java).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe { event -> newLocation(event.loc) }
        composite.add(locationChanged)

        // The flag keeps the service from being started twice; onPause stops the service and
        // clears the flag.
        if (!locationServiceStarted) {
            startLocationService()
        }

        // Without a rotation vector sensor, or without both an accelerometer and a magnetometer,
        // default coordinates are used and the arrow is set to the same 292 that onSensorChanged
        // uses as north.
        if (!hasSufficientSensors()) {
            Log.e("Sensor", "Insufficient Sensors")
            myLatitude = AppConstants.DEFAULT_LAT
            myLongitude = AppConstants.DEFAULT_LON
            azimuth = Math.toDegrees(mOrientation[0].toDouble()).toFloat()
            azimuth = (azimuth + 360) % 360
            qiblatAngle = QiblatDirection.getQiblatDirection(myLatitude, myLongitude)
            ivCompassArrow.rotation = 292.toFloat()
        }

        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME)
        // Registration fails when the magnetometer is missing; an indefinite snackbar then appears
        // whose OK action closes the screen, and the arrow loop is not started.
        if (sensorManager.registerListener(this, magnetometer,
                        SensorManager.SENSOR_DELAY_GAME)) {

            startUpdating()
        } else {
            val snackbar = Snackbar.make(flCompass, "This Device do not support compass function", Snackbar.LENGTH_INDEFINITE)
            snackbar.setAction(R.string.ok_label) { finish() }
            snackbar.show()
        }
    }


    override fun onPause() {
        super.onPause()
        RaudhahApp.instance.sendPulseStatus(this, AppConstants.ACTIVITY_PAUSE)

        // Unregistering the sensors and stopping the loop here keeps the compass from working in
        // the background; onResume restarts both.
        sensorManager.unregisterListener(this, accelerometer)
        sensorManager.unregisterListener(this, magnetometer)

        stopUpdating()
        if (locationServiceStarted) {
            stopLocationService()
        }

        // remove also disposes the subscription, so the next onResume can subscribe again without
        // a duplicate listener.
        composite.remove(locationChanged)

    }

    /**
     * Null locations are ignored; new coordinates take effect at the next sensor reading, which
     * recomputes the qibla angle.
     */
    private fun newLocation(location: Location?) {
        location?.let {
            currentLocation = it
            myLatitude = it.latitude
            myLongitude = it.longitude
        }
    }

    /* Register Runable*/
    private fun startUpdating() {
        if (updater == null) {
            updater = AdjustDelay()
        }
        if (!isUpdateTaskRunning) {
            handler.post(updater!!)
            isUpdateTaskRunning = true
        }
    }

    private fun stopUpdating() {
        if (isUpdateTaskRunning) {
            val updater = updater
            if (updater != null) {
                handler.removeCallbacks(updater)
            }
            isUpdateTaskRunning = false
        }
    }

    private fun startLocationService() {
        startService(Intent(this, LocationService::class.java))
        locationServiceStarted = true
    }

    private fun stopLocationService() {
        stopService(Intent(this, LocationService::class.java))
        locationServiceStarted = false
    }

    override fun onSensorChanged(sensorEvent: SensorEvent?) {
        qiblatAngle = QiblatDirection.getQiblatDirection(myLatitude, myLongitude)
        // The first reading seeds the low-pass filter below; later ones are blended into it.
        if (sensorEvent?.sensor == accelerometer) {
            if (!mLastAccelerometerSet) sensorEvent?.values?.let { System.arraycopy(it, 0, mLastAccelerometer, 0, it.size) }
            mLastAccelerometerSet = true
        } else if (sensorEvent?.sensor == magnetometer) {
            if (!mLastMagnetometerSet) sensorEvent?.values?.let { System.arraycopy(it, 0, mLastMagnetometer, 0, it.size) }
            mLastMagnetometerSet = true
        }
        // Each filtered component becomes 0.1 times the old value plus 0.9 times the new reading,
        // so new readings dominate. An old value of 0 and a reading of 10 give 9.
        val alpha = 0.1f

        synchronized(this) {
            if (sensorEvent != null && sensorEvent.sensor?.type == Sensor.TYPE_ACCELEROMETER) {

                mLastAccelerometer[0] = alpha * mLastAccelerometer[0] + (1 - alpha) * sensorEvent.values[0]
                mLastAccelerometer[1] = alpha * mLastAccelerometer[1] + (1 - alpha) * sensorEvent.values[1]
                mLastAccelerometer[2] = alpha * mLastAccelerometer[2] + (1 - alpha) * sensorEvent.values[2]
            }

            if (sensorEvent != null && sensorEvent.sensor?.type == Sensor.TYPE_MAGNETIC_FIELD) {

                mLastMagnetometer[0] = alpha * mLastMagnetometer[0] + (1 - alpha) * sensorEvent.values[0]
                mLastMagnetometer[1] = alpha * mLastMagnetometer[1] + (1 - alpha) * sensorEvent.values[1]
                mLastMagnetometer[2] = alpha * mLastMagnetometer[2] + (1 - alpha) * sensorEvent.values[2]
            }

            val R = FloatArray(9)
            val I = FloatArray(9)
            // When getRotationMatrix returns false, no valid matrix came from the readings, and
            // the previous azimuth and direction are kept.
            val success = SensorManager.getRotationMatrix(R, I, mLastAccelerometer,
                    mLastMagnetometer)
            if (success) {
                val orientation = FloatArray(3)
                SensorManager.getOrientation(R, orientation)
                // getOrientation gives the azimuth in radians within [-π, π]. After conversion to
                // degrees, adding 360 and taking the remainder maps it into [0, 360), so -90
                // becomes 270.
                azimuth = Math.toDegrees(orientation[0].toDouble()).toFloat()
                azimuth = (azimuth + 360) % 360

                if (azimuth < 0) {
                    azimuth += 360
                }

                // The target is 292 minus the heading, wrapped into [0, 360). A heading of 300
                // gives -8, which becomes 352.
                val north = 292.0
                mDirection = north - azimuth
                if (mDirection < 0) {
                    mDirection += 360
                }

            }
        }
    }

    /**
     * Fills the date labels, the city and the prayer list, then highlights one prayer and scrolls
     * to it; it is called on the main thread by the onCreate query.
     */
    private fun parseSolatTime(item: SolatTime) {
        Log.e("solatTime", "init solat time")
        val date = Date()
        // The Hijri calendar starts at the current moment and is shifted by the day offset from
        // AppCacher before it is formatted.
        val hijriCalendar = UmmalquraCalendar(Locale("ms", "MY"))
        hijriCalendar.add(Calendar.DATE, AppCacher.getHijriDateOffset())
        hijriFormatter.calendar = hijriCalendar
        hijriFormatter.timeZone = TimeZone.getDefault()
        val day = dayFormatter.format(date)
        val dt = monthFormatter.format(date)
        val dtTime = timeFormatter.format(date)
        val hijri = hijriFormatter.format(hijriCalendar.time)
        val subLocal = AppCacher.subLocal

        prayerDay.text = day
        prayerDt.text = dt
        prayerHijri.text = hijri

        // A non-empty sub-locality from AppCacher is shown in place of the row's city.
        if (subLocal.isEmpty()) {
            cityName.text = item.city
        } else {
            cityName.text = subLocal
        }

        // Imsak and Syuruk get no icon and are dropped by the loop below, so the adapter and the
        // highlight see only the five prayers that have icons.
        prayers.add(Prayer(AppConstants.IMSAK, item.imsak, null))
        prayers.add(Prayer(AppConstants.SUBUH, item.subuh, resources.getDrawable(R.drawable.icon_subuh)))

        prayers.add(Prayer(AppConstants.SYURUK, item.syuruk, null))
        prayers.add(Prayer(AppConstants.ZOHOR, item.zohor, resources.getDrawable(R.drawable.icon_zohor)))
        prayers.add(Prayer(AppConstants.ASAR, item.asar, resources.getDrawable(R.drawable.icon_asar)))
        prayers.add(Prayer(AppConstants.MAGHRIB, item.maghrib, resources.getDrawable(R.drawable.icon_maghrib)))
        prayers.add(Prayer(AppConstants.ISYAK, item.isyak, resources.getDrawable(R.drawable.icon_isyak)))

        val filtered = ArrayList<Prayer>()

        for (p in prayers) {
            if(p.name == AppConstants.IMSAK || p.name == AppConstants.SYURUK){
                continue
            }
            filtered.add(p)
        }

        // A separate copy, so that the highlight search and indexOf do not depend on the list
        // handed to the adapter.
        val original = ArrayList(filtered)
        timeAdapter.addData(filtered)


        Log.e("AdapterSize", "the item size ${timeAdapter.itemCount}")

        // Picks the first prayer whose time has not passed yet, or the first one if all have passed
        var current: Prayer? = null
        val iterator: MutableIterator<Prayer> = original.iterator()
        if (iterator.hasNext()) {
            current = iterator.next()
            if (iterator.hasNext()) {
                // Each flag is true when the prayer time is at or before now. The first prayer
                // whose flag is false after a true flag is chosen, and the flag then stays false.
                // At 14:05 with Subuh at 05:50, Zohor at 13:15 and Asar at 16:30, Subuh and Zohor
                // are true, so Asar is chosen.
                var minPrayerTime = dtTime >= current.time!!
                do {
                    val prayerInfo = iterator.next()
                    val currentTime = dtTime >= prayerInfo.time!!
                    if (minPrayerTime > currentTime) {
                        current = prayerInfo
                        minPrayerTime = currentTime
                    }
                } while (iterator.hasNext())
            }
        }

        if (current != null) {
            prayerName.text = current.name
            prayerTime.text = current.time
            if (null != current.icon) {
                timeIcon.setImageDrawable(current.icon)
            }

            // The chosen prayer is an element of original, so indexOf finds its position and the
            // scroll brings it into view.
            val posCurrent = original.indexOf(current)
            solatRecycler.smoothScrollToPosition(posCurrent)

        } else {
            Log.e("Raudhah", "current prayertime null "+ dtTime)
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, i: Int) {

    }

    private fun hasSufficientSensors(): Boolean {
        val rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)
        val magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
        val accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)

        return (rotationSensor != null
                || magnetometer != null && accelerometer != null)
    }

    /**
     * Called every 15 ms by AdjustDelay. smoothDelta is eased toward the previous tick's delta
     * before that delta is recomputed, so the arrow trails the sensor by one tick. For a steady
     * delta of 10, smoothDelta goes 1, then 1.9, then 2.71, and keeps moving toward 10.
     */
    private fun adjustArrows() {
        smoothDelta = smoothDelta + (mDirectionDelta - smoothDelta) * 0.1
        mDirectionDelta = this.calculateAngleDifference(mLastDirection, mDirection)
        mLastDirection = mDirection
        // The arrow does not move until both sensors have given a first reading.
        if (mLastAccelerometerSet && mLastMagnetometerSet) {
            currentBearing = azimuth.toDouble()
            // The signed qibla angle as a bearing in [0, 360). For example, -67 gives 293.
            qiblatBearing = (qiblatAngle + 360) % 360
            setQiblatImageOpacity(currentBearing, qiblatBearing)
            // The rotation is cumulative and never wrapped, so it can grow past 360; the view
            // draws any value modulo a full turn.
            val rotation = ivCompassArrow.rotation + smoothDelta
            ivCompassArrow.rotation = rotation.toFloat()
        }
    }

    /**
     * Kotlin's % keeps the sign of the dividend, hence the check below. From 350 to 10: (10 - 350
     * + 180) % 360 is -160, minus 180 gives -340, and adding 360 gives 20. From 10 to 350, the
     * result is -20.
     */
    private fun calculateAngleDifference(angle1: Double, angle2: Double): Double {
        // Calculate the smallest signed angle between two angles.
        val difference = (angle2 - angle1 + 180) % 360 - 180
        return if (difference < -180) difference + 360 else difference
    }

    /**
     * Vibrates for 200 ms once when the heading comes within 5 degrees of the qibla bearing on
     * either side, and rearms when the heading leaves that range.
     */
    fun setQiblatImageOpacity(azimuthDegree: Double, qiblatDegree: Double) {
        val difference = azimuthDegree - qiblatDegree

        if (difference < 5 && difference > -5) {
            if (!vibrated) {
                vibrator.vibrate(200)
                vibrated = true
            }
        } else {
            if (vibrated) {
                vibrated = false
            }
        }
    }

    /**
     * Location arrives through the bus subscription instead, so this callback does nothing.
     */
    override fun onLocationChanged(loc: Location) {

    }

    /**
     * Destroys the banner and clears both this screen's and the application's composite
     * disposables, which ends the database query subscription if it is still running.
     */
    override fun onDestroy() {
        super.onDestroy()
        bannerView?.destroy()
        RaudhahApp.instance.sendPulseStatus(this, AppConstants.ACTIVITY_DESTROY)

        RaudhahApp.instance.getCompositeDisposable().clear()
        composite.clear()
    }
}
