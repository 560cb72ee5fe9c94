/*
 * Sets up process-wide services when the app starts and hands them to the rest of the code through
 * accessors. onCreate stores itself in a static reference, starts Comscore, Firebase, Google
 * Analytics and Lotame, opens SolatDB and the Places clients, registers notification channels and
 * builds one shared ad request. Other components reach these through getInstance: they use the
 * database, tracker, Lotame client, ad request and a shared CompositeDisposable, or call helpers
 * that report screen views, foreground changes and user actions. Every lateinit field is set only
 * in onCreate, so none may be read before it runs.
 */
package my.com.ralvobex.raudhah.core

import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.util.Log

import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDex

import com.comscore.Analytics
import com.comscore.PublisherConfiguration
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import com.google.android.libraries.places.compat.GeoDataClient
import com.google.android.libraries.places.compat.PlaceDetectionClient
import com.google.android.libraries.places.compat.Places
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.lotame.android.CrowdControl

import io.reactivex.disposables.CompositeDisposable

import my.com.ralvobex.raudhah.R
import my.com.ralvobex.raudhah.db.SolatDB
import my.com.ralvobex.raudhah.utils.PrayerNotiUtil
import my.com.ralvobex.raudhah.utils.PreferencesManager

class RaudhahApp : Application() {

    companion object {
        @Volatile private var app: RaudhahApp? = null

        val instance: RaudhahApp @JvmName("instance") get() = getInstance()

        /**
         * Double-checked lookup: the unsynchronized read returns the stored instance on the fast
         * path, and the lock is taken only while it is still null.
         */
        fun getInstance(): RaudhahApp =
            app ?: synchronized(this) {
                app ?: RaudhahApp().also { app = it }
            }
    }

    private lateinit var appDatabase: SolatDB
    private lateinit var mTracker: Tracker
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    private lateinit var remoteConfig: FirebaseRemoteConfig
    private lateinit var geoDataClient: GeoDataClient
    private lateinit var placeDetectionClient : PlaceDetectionClient
    private lateinit var cc : CrowdControl

    lateinit var mAdsRequest: PublisherAdRequest

    private val composite = CompositeDisposable()

    /**
     * MultiDex must be installed here, before onCreate, so that classes in the secondary dex files
     * can be loaded by anything onCreate touches.
     */
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        // This must come before the Comscore start below, because getAppContext reads the instance
        // through getInstance; the assignment makes it return this running Application.
        app = this

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        val mConfig =
            PublisherConfiguration.Builder()
                .publisherId("COMSCORE_PUBLISHER_ID")
                .build()

        Analytics.getConfiguration().addClient(mConfig)
        Analytics.start(getAppContext())

        PreferencesManager.getInstance()

        appDatabase = SolatDB.getDatabase(this)
        geoDataClient = Places.getGeoDataClient(this)
        placeDetectionClient = Places.getPlaceDetectionClient(this)

        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        remoteConfig = FirebaseRemoteConfig.getInstance()
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        mTracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker)
        mTracker.enableAdvertisingIdCollection(true)
        cc = CrowdControl(this, AppConstants.LOTAME_CLIENT_ID, CrowdControl.Protocol.HTTPS)
        setupNotificationChannel()
        initAdsRequest()
    }

    /**
     * Builds the single ad request shared through mAdsRequest; the listed IDs mark those devices
     * so they receive test ads instead of live ones.
     */
    private fun initAdsRequest(){
        mAdsRequest = PublisherAdRequest.Builder()
            .addTestDevice("A17DE5DED5FB262DCF5931C0F23E8A0F")
            .addTestDevice("8E70B61F1853BFC4781EEC24A35F65E0")
            .addTestDevice("525826B659726F1475901E23BDE1EFE9")
            .addTestDevice("6856C38ADA95F1CFCB44A3D26369B1E7")
            .addTestDevice("08C7925CF7DF3F6FEB56C2A3BB12C126")
            .build()
    }

    /**
     * Registers one high-importance channel for each prayer time, named after its AppConstants
     * value, plus channels for prayer-time updates and file downloads; only the download channel
     * passes an extra false argument.
     */
    private fun setupNotificationChannel(){
        PrayerNotiUtil.getInstance().apply {
            createNotificationChannel(
                NotificationManager.IMPORTANCE_HIGH,
                AppConstants.IMSAK,
                "Notification for ${AppConstants.IMSAK}",
                true
            )
            createNotificationChannel(
                NotificationManager.IMPORTANCE_HIGH,
                AppConstants.SUBUH,
                "Notification for ${AppConstants.SUBUH}",
                true
            )
            createNotificationChannel(
                NotificationManager.IMPORTANCE_HIGH,
                AppConstants.SYURUK,
                "Notification for ${AppConstants.SYURUK}",
                true
            )
            createNotificationChannel(
                NotificationManager.IMPORTANCE_HIGH,
                AppConstants.ZOHOR,
                "Notification for ${AppConstants.ZOHOR}",
                true
            )
            createNotificationChannel(
                NotificationManager.IMPORTANCE_HIGH,
                AppConstants.ASAR,
                "Notification for ${AppConstants.ASAR}",
                true
            )
            createNotificationChannel(
                NotificationManager.IMPORTANCE_HIGH,
                AppConstants.MAGHRIB,
                "Notification for ${AppConstants.MAGHRIB}",
                true
            )
            createNotificationChannel(
                NotificationManager.IMPORTANCE_HIGH,
                AppConstants.ISYAK,
                "Notification for ${AppConstants.ISYAK}",
                true
            )

            createNotificationChannel(
                NotificationManager.IMPORTANCE_HIGH,
                "Prayer Time Update",
                "Notification for Prayer Time Update when require",
                true
            )
            createNotificationChannel(
                NotificationManager.IMPORTANCE_HIGH,
                "File Download",
                "Notification for downloading file",
                true,
                false
            )
        }
    }

    /**
     * Returns true only when an active network exists and is connected or connecting; a missing
     * ConnectivityManager or no active network both give false.
     */
    fun hasInternet(): Boolean {
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val activeNetworkInfo: NetworkInfo? = connectivityManager?.activeNetworkInfo
        return activeNetworkInfo?.isConnectedOrConnecting == true
    }

    fun getAppContext() : Context {
        return getInstance().applicationContext
    }

    /**
     * Reads versionName from this package's own PackageInfo; flags 0 asks for no extra data.
     */
    fun getAppVersion() : String {
        return packageManager.getPackageInfo(packageName,0).versionName
    }

    val lotameCrowdControl: CrowdControl
        get() = cc

    /**
     * One container for the whole process, so disposables added here live as long as the app
     * unless a caller clears them.
     */
    fun getCompositeDisposable() : CompositeDisposable {
        return composite
    }

    /**
     * The screen name is set on the tracker before sending so the hit carries the prefixed name,
     * and it stays set for later hits from the same tracker.
     */
    fun sendScreenView(screenName: String) {
        mTracker.setScreenName(AppConstants.ANALYTICS_PREFIX + screenName)
        mTracker.send(HitBuilders.ScreenViewBuilder().build())
    }

    fun getSolatDatabase() : SolatDB {
        return appDatabase
    }


    /**
     * Comscore to check pulse
     */
    fun sendPulseStatus(activity: Activity, states: Int) {
        // Only the two matching state codes notify Comscore; any other value does nothing.
        if (states == AppConstants.ACTIVITY_START) {
            Analytics.notifyEnterForeground()
        } else if (states == AppConstants.ACTIVITY_PAUSE) {
            Analytics.notifyExitForeground()
        }
    }

    /**
     * Lotame to track user activity
     */
    fun reportLotame(menu: String?, action: String?) {

        // Both values must be non-null and non-empty; for menu Home and action Open, the segment
        // added is Android User : Home : Open.
        if (!menu.isNullOrEmpty() && !action.isNullOrEmpty()) {
            cc.add("seg", "Android User : $menu : $action")
            // Segments are sent asynchronously only once the Lotame client reports it is
            // initialized; otherwise the added segment is not sent here and an error is logged.
            if (cc.isInitialized) { cc.bcpAsync() }
            else { Log.e("lotame", "lotame not init") }
        }
    }


}
