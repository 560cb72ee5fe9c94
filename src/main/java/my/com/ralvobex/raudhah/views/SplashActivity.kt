/*
 * Runs the app's startup sequence and ends by opening HomeV2Activity with today's prayer times
 * stored in the database. Remote config is fetched when online, with the bundled JSON files as
 * fallback, and parsed into the app and state configs. An access-token request and a Play update
 * check then start side by side. The update check leads on to location permission, the location
 * settings check, a single location fix and reverse geocoding. The country then selects either the
 * zone-based Malaysian sources or the coordinate-based monthly source. The date fields set in
 * onCreate are shared by every lookup and request, and failures end in dialogs that close the
 * task.
 */
package my.com.ralvobex.raudhah.views

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.util.Log
import android.view.Window
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat

import butterknife.BindView
import butterknife.ButterKnife

import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability.UPDATE_AVAILABLE
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

import my.com.ralvobex.raudhah.R
import my.com.ralvobex.raudhah.core.AppConstants
import my.com.ralvobex.raudhah.core.RaudhahApp
import my.com.ralvobex.raudhah.db.DbaseRepository
import my.com.ralvobex.raudhah.db.models.SolatTime
import my.com.ralvobex.raudhah.models.AladhanResponse
import my.com.ralvobex.raudhah.models.AppConfig
import my.com.ralvobex.raudhah.models.Data
import my.com.ralvobex.raudhah.models.DirectJakimResponse
import my.com.ralvobex.raudhah.models.JakimResponse
import my.com.ralvobex.raudhah.models.PrayerTime
import my.com.ralvobex.raudhah.models.Solat
import my.com.ralvobex.raudhah.models.State
import my.com.ralvobex.raudhah.models.States
import my.com.ralvobex.raudhah.models.Timings
import my.com.ralvobex.raudhah.services.Repository
import my.com.ralvobex.raudhah.utils.AppCacher
import my.com.ralvobex.raudhah.utils.InternetChecker
import my.com.ralvobex.raudhah.utils.JsonFileManager
import my.com.ralvobex.raudhah.utils.PrayerNotiUtil
import my.com.ralvobex.raudhah.utils.PrayerTimeHelper
import my.com.ralvobex.raudhah.utils.ZoneCode
import my.com.ralvobex.raudhah.utils.checkSelfPermissionCompat
import my.com.ralvobex.raudhah.utils.requestPermissionsCompat
import my.com.ralvobex.raudhah.utils.shouldShowRequestPermissionRationaleCompat

/**
 * Implements the permission-result callback so that the answer to the location request returns to
 * onRequestPermissionsResult below.
 */
class SplashActivity : BasedActivity() , ActivityCompat.OnRequestPermissionsResultCallback{

    /**
     * Calendar year of the current day, set in onCreate and sent with both monthly prayer-time
     * requests.
     */
    var year: Int = 0
    /**
     * Month as 1 to 12, set in onCreate; also zero-padded when the Malaysian dates are built.
     */
    var month: Int = 0
    private var day: Int = 0
    /**
     * Counts presses of the offline dialog's retry button. The first two presses retry the remote
     * config, and the third shows the final failure dialog, so the config is attempted at most
     * three times.
     */
    var retryCount: Int = 0

    /**
     * Bound by ButterKnife.bind in onCreate, so it must not be touched before that call.
     */
    @BindView(R.id.vers)
    lateinit var versionTxt: TextView

    /**
     * Assigned in onCreate before beginRemoteConfig runs, because the location steps reached later
     * in the chain read it.
     */
    private lateinit var fusedLocationClient: FusedLocationProviderClient             // get precise location
    /**
     * Built anew on each turnLocationServiceOn call from the shared locationRequest.
     */
    private lateinit var locationBuilder: LocationSettingsRequest.Builder

    /**
     * Shared by the settings check and the update request, so the settings that are checked are
     * the same ones used for the fix. Only the first delivered result is used, because
     * getCurrentLocation removes the callback.
     */
    private val locationRequest: LocationRequest = LocationRequest.create().apply {
        priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        interval = 1500
        fastestInterval = 3000
    }

    /**
     * Holds the network and geocoding subscriptions so that onDestroy can dispose of them
     * together.
     */
    private val composite = CompositeDisposable()
    internal val drepo: DbaseRepository = DbaseRepository.getInstance()
    /**
     * Request code for the immediate update flow; onActivityResult matches against it.
     */
    private val APP_UPDATE_CODE: Int = 1110

    /**
     * Replaced in onCreate by the device time zone id, which getOtherPrayerData sends with its
     * monthly request.
     */
    private var region: String = "Asia/Kuala Lumpur" //default region
    @SuppressLint("ConstantLocale")
    private val formatter: SimpleDateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH)
    /**
     * Placeholder only; onCreate overwrites it with today's formatted date before any lookup runs.
     */
    private var currentDate: String = "01-01-2000"

    /**
     * Coordinates geocoded instead of a real fix when the user declines to turn location on and
     * nothing is stored for today.
     */
    private val DEFAULT_LAT: Double = 3.152098
    private val DEFAULT_LON: Double = 101.699352

    override fun onCreate(savedInstanceState: Bundle?) {

        // A window feature must be requested before content is set, so this call precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Binding has to happen after setContentView, because the bound views come from that
        // layout.
        ButterKnife.bind(this)

        /** ADS Initialization **/
        MobileAds.initialize(this, object :OnInitializationCompleteListener{
            override fun onInitializationComplete(status: InitializationStatus?) {
            }
        })

        val calendar: Calendar = Calendar.getInstance()
        year = calendar.get(Calendar.YEAR)   //Calendar.MONTH returns 0-11 number
        // Calendar.MONTH counts from 0, so adding 1 gives 1 to 12; for example 0 becomes 1.
        month = calendar.get(Calendar.MONTH) + 1
        day = calendar.get(Calendar.DATE)

        // The device zone id overrides the default region so the monthly request uses local time.
        region = TimeZone.getDefault().id
        // Uses the same calendar instance as year, month and day, so all of them describe one
        // moment.
        currentDate = formatter.format(calendar.time)

        versionTxt.text = "2.3.5"

        //copy file configs into app directory
        JsonFileManager.moveFile(this, "app_config.json")
        // The copied files are what parseRemoteConfig reads when the remote values are empty.
        JsonFileManager.moveFile(this, "state_config.json")

        /** GEOLOCATION **/
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)

        // Starts the chain; everything after this point runs from callbacks.
        beginRemoteConfig()
    }

    override fun onResume() {
        super.onResume()
        // Reports the screen and activity start to the application object on each resume.
        RaudhahApp.getInstance().sendScreenView("splash")
        RaudhahApp.getInstance().sendPulseStatus(this, AppConstants.ACTIVITY_START)
    }

    override fun onPause() {
        super.onPause()
        RaudhahApp.getInstance().sendPulseStatus(this, AppConstants.ACTIVITY_PAUSE)
    }

    /**
     * Fetches and activates remote config when a connection exists, and otherwise shows a retry
     * dialog. The fetch callback always ends in parseRemoteConfig, so startup continues even when
     * the fetch fails.
     */
    internal fun beginRemoteConfig(){
        if (InternetChecker.isInternetAvailable(this)) {
            getFirebaseRemoteConfig().fetchAndActivate()
                .addOnCompleteListener(object : OnCompleteListener<Boolean> {
                    override fun onComplete(task: Task<Boolean>) {
                        if (task.isSuccessful) {
                            val data = getFirebaseRemoteConfig().getString(AppConstants.STATE_CONFIG)
                            if (data.isNotEmpty()) {
                                // Persisting the fetched state config makes it the local fallback
                                // that parseRemoteConfig reads on a later offline start.
                                JsonFileManager.writeToFile(this@SplashActivity, "state_config.json", data)
                            }
                        }

                        // Called outside the success check, so a failed fetch still parses
                        // whatever values the remote config holds, or the local files.
                        parseRemoteConfig()
                    }
                })

        } else {
            // Posts the dialog to the UI thread and skips it once the activity is finishing.
            runOnUiThread(object : Runnable {
                override fun run() {
                    if (!isFinishing) {
                        buildDialog(this@SplashActivity, R.string.network_title, R.string.network_message)
                            .setCancelable(false)
                            .setPositiveButton(R.string.retry_label, object : DialogInterface.OnClickListener {
                                override fun onClick(di: DialogInterface?, which: Int) {
                                    di?.dismiss()
                                    // Trace: presses one and two bring retryCount to 1 and 2 and
                                    // retry; press three brings it to 3 and ends in
                                    // tryAgainDialog.
                                    retryCount++
                                    if (retryCount < 3) beginRemoteConfig()
                                    else tryAgainDialog()
                                }
                            })
                            .create().show()
                    }
                }
            })
        }
    }

    /**
     * Chooses the remote app and state config strings when they are non-empty and the local JSON
     * files otherwise. It parses both with Moshi and stores the results, then starts the token
     * fetch and the update check.
     */
    private fun parseRemoteConfig(){

        val remoteConfigString  = getFirebaseRemoteConfig().getString(AppConstants.APP_CONFIG)
        val localJsonString     = JsonFileManager.readFromFile(this, "app_config.json")

        //use the remote string when present, else the local copy
        val rawJsonString = if (remoteConfigString.isNotEmpty()) remoteConfigString else localJsonString


        // The state config follows the same rule: the remote string first, then state_config.json.
        val data = getFirebaseRemoteConfig().getString(AppConstants.STATE_CONFIG)
        val statesString = JsonFileManager.readFromFile(this, "state_config.json")

        val rawStateString = if (data.isNotEmpty()) data else statesString

        // Moshi gives precedence to adapters added earlier, so the null-to-empty adapter handles
        // String values before the reflective Kotlin factory does.
        val moshi = Moshi.Builder()
            .add(NULL_TO_EMPTY_STRING_ADAPTER)
            .add(KotlinJsonAdapterFactory())
            .build()
        val jsonAdapter = moshi.adapter(AppConfig::class.java)
        val stateAdapter: JsonAdapter<States> = moshi.adapter(States::class.java)
        // fromJson can yield null; the result is passed on unchanged, and getStates() is later
        // read with a null-safe call.
        setAppConfig(jsonAdapter.fromJson(rawJsonString))
        setStates(stateAdapter.fromJson(rawStateString))

        // The token request is not awaited; checkAppUpdate carries startup forward on its own.
        checkAccessToken()
        checkAppUpdate()

    }

    /**
     * Moshi adapter for every String value: a JSON null becomes an empty string, so non-null
     * Kotlin String properties accept it. For example, {"name": null} parses with name equal to
     * "".
     */
    object NULL_TO_EMPTY_STRING_ADAPTER {
        @FromJson fun fromJson(reader: JsonReader): String {
            if (reader.peek() != JsonReader.Token.NULL) {
                return reader.nextString()
            }
            // The null token must be consumed; otherwise the reader would still be positioned on
            // it.
            reader.nextNull<Unit>()
            return ""
        }
    }

    /**
     * Checks the device location settings against locationRequest. Success goes to
     * requestLocationUpdate. RESOLUTION_REQUIRED shows the system prompt, whose answer comes back
     * to onActivityResult under GPS_REQUEST. SETTINGS_CHANGE_UNAVAILABLE logs the problem and
     * shows a toast.
     */
    private fun turnLocationServiceOn(){
        // Create Locations Request
        locationBuilder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest)
        val settingsClients = LocationServices.getSettingsClient(this)

        //trying to get location settings
        val locationTask = settingsClients.checkLocationSettings(locationBuilder.build())
        locationTask.addOnCompleteListener(object : OnCompleteListener<LocationSettingsResponse> {
            override fun onComplete(task: Task<LocationSettingsResponse>) {
                try {

                    // Rethrows the task's failure as ApiException, so the status-code handling
                    // below runs only when the settings are not satisfied.
                    task.getResult(ApiException::class.java)
                    requestLocationUpdate()

                } catch (e: ApiException) {
                    when (e.statusCode) {
                        LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
                            try {
                                val status = (e as ResolvableApiException)
                                // The prompt's answer returns to onActivityResult with GPS_REQUEST
                                // as the request code.
                                status.startResolutionForResult(this@SplashActivity, AppConstants.GPS_REQUEST)
                            } catch (err: IntentSender.SendIntentException) {
                                err.printStackTrace()
                            } catch (err: ClassCastException) {
                                err.printStackTrace()
                            }
                        }
                        // No further startup step is started from this branch.
                        LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> {
                            val error = "Location settings are inadequate, and cannot be fixed here. Fix in Settings."
                            Log.e("Location", error)
                            Toast.makeText(this@SplashActivity, error, Toast.LENGTH_LONG).show()
                        }
                    }
                }
            }

        })
    }

    /**
     * Reached only after the settings check, which itself follows a granted permission, so the
     * lint warning is suppressed here.
     */
    @SuppressLint("MissingPermission")
    private fun requestLocationUpdate(){
        // Results are delivered on the main looper to locationCallback.
        fusedLocationClient.requestLocationUpdates(locationRequest,
            locationCallback,
            Looper.getMainLooper())
    }

    /**
     * When the system says a rationale should be shown, the rationale dialog appears first. OK
     * asks for fine and coarse location, and Cancel closes the task. Otherwise both permissions
     * are requested directly. The answer arrives in onRequestPermissionsResult.
     */
    private fun requestLocationPermission(){
        if (shouldShowRequestPermissionRationaleCompat(Manifest.permission.ACCESS_FINE_LOCATION)){
            runOnUiThread(object : Runnable {
                override fun run() {
                    if (!isFinishing) {
                        buildDialog(this@SplashActivity, R.string.location_dialog_title, R.string.location_dialog_desc)
                            .setCancelable(false)
                            .setPositiveButton(R.string.ok_label, object : DialogInterface.OnClickListener {
                                override fun onClick(di: DialogInterface?, which: Int) {
                                    di?.dismiss()

                                    requestPermissionsCompat(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION,
                                            Manifest.permission.ACCESS_COARSE_LOCATION),
                                        AppConstants.LOCATION_PERMISSION_REQUEST)
                                }
                            })
                            .setNegativeButton(R.string.cancel_label, object : DialogInterface.OnClickListener {
                                override fun onClick(di: DialogInterface?, which: Int) {
                                    di?.dismiss()

                                    finishingActivity()
                                }
                            })
                            .create().show()
                    }
                }
            })

        } else {
            requestPermissionsCompat(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION), AppConstants.LOCATION_PERMISSION_REQUEST)
        }
    }

    /**
     * The first delivered result triggers getCurrentLocation; the contents of the result are not
     * read, since lastLocation is queried instead.
     */
    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(result: LocationResult) {
            super.onLocationResult(result)

            //got results
            getCurrentLocation()
        }
    }

    @SuppressLint("MissingPermission")
    private fun getCurrentLocation(){

        // Removing the callback first means only one fix feeds the geocoding chain, even if more
        // results arrive.
        fusedLocationClient.removeLocationUpdates(locationCallback)
        fusedLocationClient.lastLocation
            .addOnSuccessListener { location ->
                if (location != null) {
                    reverseGeocoding(location)
                } else {
                    // No last known location ends in the location error dialog.
                    locationNotFound()
                }
            }
    }

    /**
     * Reverse geocodes the fix on the io scheduler and handles the addresses on the main thread.
     * Any geocoder error shows the location error dialog.
     */
    private fun reverseGeocoding(location: Location){

        val disposable = getGeoAddress(this, location.latitude, location.longitude)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                parseAddresses(it)
            }, {
                locationNotFound()
            })

        composite.add(disposable)
    }

    /**
     * Same flow for the fixed default coordinates; onActivityResult uses it when location stays
     * off and nothing is cached for today.
     */
    private fun reverseGeocoding(){

        val disposable = getGeoAddress(this, DEFAULT_LAT, DEFAULT_LON)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ parseAddresses(it) },
                { locationNotFound() })

        composite.add(disposable)
    }

    /**
     * Walks the geocoder results from last to first and keeps the first address found that has
     * country, admin area and locality all non-empty. For five results, if the fifth lacks a
     * locality and the fourth has all three, the fourth is used. The country is compared with
     * DEFAULT_COUNTRY ignoring case to choose the Malaysian or the other path.
     */
    private fun parseAddresses(addresses: List<Address>){
        var currLocation: Address? = null

        if (addresses.isEmpty()) {
            locationNotFound()
        } else {
            // Starting the iterator at size places it past the end, so previous() yields the last
            // element first.
            val listIterator = addresses.listIterator(addresses.size)
            var hasLocation: Boolean
            while (listIterator.hasPrevious()){
                val address = listIterator.previous()
                hasLocation = !address.countryName.isNullOrEmpty()
                && !address.adminArea.isNullOrEmpty()
                && !address.locality.isNullOrEmpty()
                if (hasLocation) {
                    currLocation = address
                    break
                }
            }

            if (currLocation == null) {
                locationNotFound()
            } else if (currLocation.countryName.equals(AppConstants.DEFAULT_COUNTRY, true)){
                getMalaysiaPrayerTimes(currLocation)
            } else {
                getNonMyPrayerTimes(currLocation)
            }
        }
    }

    /**
     * The three fields read here were checked as non-empty by parseAddresses before this call. The
     * lookup either emits today's row for the city, which opens home, or completes empty, which
     * clears the table and loads a new month.
     */
    private fun getNonMyPrayerTimes(currentLocation: Address){
        val country: String = currentLocation.countryName
        val state: String = currentLocation.adminArea
        val city: String = currentLocation.locality
        // Sub-locality is optional on Address, so null is stored as an empty string.
        val subLocal: String = currentLocation.subLocality ?: ""
        currentLocation.getAddressLine(0)

        // Latitude and longitude are always cached, because getOtherPrayerData reads its
        // coordinates back from AppCacher.
        AppCacher.setLatitude(currentLocation.latitude)
        AppCacher.setLongitude(currentLocation.longitude)

        // The text fields are written only when they differ from the cached values.
        if (country != AppCacher.country) AppCacher.setCountry(country)
        if (state != AppCacher.state) AppCacher.setState(state)
        if (city != AppCacher.city) AppCacher.setCity(city)
        if (subLocal != AppCacher.subLocal) AppCacher.setSubLocal(subLocal)

        // The calculation method depends on the country name alone.
        val calMethod = PrayerTimeHelper.getInstance().getPrayerMethods(country)

        drepo.findTimesByDateAndCity(currentDate, city)
            .doOnSuccess {
                //proceed to home
               val intent = Intent(this@SplashActivity, HomeV2Activity::class.java)
               startActivity(intent)
               overridePendingTransition(0, 0)
               finish()
            }
            .doOnComplete {
                deleteAndPopulateOther(calMethod, city, country)
            }
            .subscribe()
    }

    /**
     * Guards against an empty city or country, then cancels all scheduled prayer notifications and
     * deletes every stored time before loading the month. The load runs whether the delete
     * completes or fails.
     */
    private fun deleteAndPopulateOther(method: Int, city: String?, country: String?){
        if (city.isNullOrEmpty() || country.isNullOrEmpty()){
            locationNotFound()
        } else {
            PrayerNotiUtil.getInstance().removeAllSchedule()
            drepo.deleteAllSolatTimes()
                .doOnComplete {
                    getOtherPrayerData(method, city, country)
                }
                .doOnError {
                    getOtherPrayerData(method, city, country)
                }
                .subscribe()
        }
    }

    /**
     * Requests the month's times for the cached coordinates, calculation method, month, year and
     * device time zone. Each day is mapped to a SolatTime tagged with the city and country, the
     * list is saved, and home opens after the save. A failed request ends in tryAgainDialog.
     */
    private fun getOtherPrayerData(method: Int, city: String, country: String){
        val disposable = Repository.getPrayerTimesMonthly(
            AppCacher.latitude,
            AppCacher.longitude,
            method, month, year,
            region
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response: AladhanResponse ->
                val data: MutableList<SolatTime> = mutableListOf()

                // Each entry in response.data is one day, with its timings and its Gregorian date
                // string.
                for (daily: Data in response.data) {
                    val timings: Timings = daily.timings
                    val date: String = daily.date.gregorian.date
                    // ids 0 lets Room assign each day its own key.
                    val solatTime = SolatTime(
                        0,
                        date,
                        timings.imsak,
                        timings.fajr, timings.sunrise,
                        timings.dhuhr, timings.asr, timings.maghrib,
                        timings.isha, city, country)
                    data.add(solatTime)
                }

                //add time list to database
                drepo.addSolatTimesToDb(data)
                    .doOnComplete {
                        val intent = Intent(this@SplashActivity, HomeV2Activity::class.java)
                        startActivity(intent)
                        overridePendingTransition(0, 0)
                        finish()
                    }
                    // A failed store ends, as a failed request does, in the closing dialog.
                    .subscribe({ }, { tryAgainDialog() })

            }, { tryAgainDialog() })

        composite.add(disposable)
    }

    /**
     * Caches the place like the non-Malaysian path. It then takes the first state in the loaded
     * state config whose name contains the geocoder's admin area, ignoring case, and derives a
     * zone code from that state, the city and the first address line. Without a state or zone the
     * location error dialog is shown; otherwise today's stored row opens home, or an empty result
     * loads the zone's month.
     */
    private fun getMalaysiaPrayerTimes(currentLocation: Address){
        val country: String = currentLocation.countryName
        val state: String = currentLocation.adminArea
        val city: String = currentLocation.locality
        val subLocal: String = currentLocation.subLocality ?: ""
        // The first address line is passed to ZoneCode.getCode together with the state and city.
        val address = currentLocation.getAddressLine(0)

        AppCacher.setLatitude(currentLocation.latitude)
        AppCacher.setLongitude(currentLocation.longitude)

        if (country != AppCacher.country) AppCacher.setCountry(country)
        if (state != AppCacher.state) AppCacher.setState(state)
        if (city != AppCacher.city) AppCacher.setCity(city)
        if (subLocal != AppCacher.subLocal) AppCacher.setSubLocal(subLocal)

        Log.e("address", "current address: $address")

        var zone: State? = null
        //get a match
        val cStates = getStates()?.states

        if (cStates != null){
            for (aZone in cStates) {
                // The containment runs one way: the config name must contain the admin area, and
                // config order decides which of several matches wins.
                if (aZone.name.contains(state, true)) {
                    zone = aZone
                    break
                }
            }
        }

        if (zone == null || city.isEmpty())
            locationNotFound()
        else {
            val zoneStr = ZoneCode.getCode(zone, city, address)
            if (zoneStr.isNullOrEmpty()) {
                locationNotFound()
            } else {

            /*
            get list from database using current date and city id. If the date and city
            did not exist then load new item
             */
                drepo.findTimesByDateAndCity(currentDate, city)
                    .doOnSuccess {
                        //proceed to home
                        val intent = Intent(this@SplashActivity, HomeV2Activity::class.java)
                        startActivity(intent)
                        overridePendingTransition(0, 0)
                        finish()
                    }
                    .doOnComplete {
                        // false selects the primary source; the fallback is reached only through a
                        // failure in getMYPrayerData.
                        deleteAndPopulateMY(zoneStr, city, false)
                    }
                    .subscribe()
                }
            }

    }

    /**
     * Requests the zone's times for the current year and month and builds one SolatTime per day,
     * tagged with the city and DEFAULT_COUNTRY. Home opens after the save. A failure of the
     * request or of the save clears the table again and switches to the fallback source.
     */
    private fun getMYPrayerData(zoneStr: String, city: String){

        val disposable = Repository.getMalaysiaPrayerTimes(zoneStr, year, month)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({response: JakimResponse ->

                val data: MutableList<SolatTime> = mutableListOf()

                for (daily: Solat in response.solat) {
                    // Zero-pads the month so dates keep a two-digit month; for month 3 each date
                    // becomes daily.date followed by -03- and the year.
                    val formattedMonth: String = if (month < 10) "0$month" else month.toString()
                    val date: String = "${daily.date}-$formattedMonth-$year"

                    val solatTime = SolatTime(date = date,
                        subuh = daily.subuh, zohor = daily.zohor, asar = daily.asar,
                        maghrib = daily.maghrib, isyak = daily.isyak,
                        ids = 0, city = city, country = AppConstants.DEFAULT_COUNTRY,
                        imsak = daily.imsak, syuruk = daily.syuruk)
                    data.add(solatTime)
                }

                //add time list to database
                drepo.addSolatTimesToDb(data)
                    .doOnComplete {
                        val intent = Intent(this@SplashActivity, HomeV2Activity::class.java)
                        startActivity(intent)
                        overridePendingTransition(0, 0)
                        finish()
                    }
                    .subscribe({ }, { deleteAndPopulateMY(zoneStr, city, true) })

            }, { deleteAndPopulateMY(zoneStr, city, true) })

        composite.add(disposable)

    }

    /**
     * Fallback source queried by zone and month only. Each raw date and time is passed through
     * PrayerTimeHelper's converters before being stored in the same SolatTime form as the primary
     * path. A failed request or save shows the final failure dialog.
     */
    private fun getMYPrayerFallback(zoneStr: String, city: String) {

        val calendarHelper = PrayerTimeHelper.getInstance()

        val disposable = Repository.getDirectJakim(zoneStr, month)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response: DirectJakimResponse ->

                val data: MutableList<SolatTime> = mutableListOf()

                for (daily: PrayerTime in response.prayerTime){

                    // Dates and times from this source are converted before storing, unlike the
                    // primary path, which uses its fields as given.
                    val date: String   = calendarHelper.convertToStandardDate(daily.date)
                    val fajr: String   = calendarHelper.convertToStandardTime(daily.fajr)
                    val imsak: String  = calendarHelper.convertToStandardTime(daily.imsak)
                    val syuruk: String = calendarHelper.convertToStandardTime(daily.syuruk)
                    val zohor: String  = calendarHelper.convertToStandardTime(daily.dhuhr)
                    val asar: String   = calendarHelper.convertToStandardTime(daily.asr)
                    val maghrib: String = calendarHelper.convertToStandardTime(daily.maghrib)
                    val isyak: String   = calendarHelper.convertToStandardTime(daily.isha)


                    val solatTime = SolatTime(date = date,
                        subuh = fajr, zohor = zohor, asar = asar, maghrib = maghrib, isyak = isyak,
                        ids = 0, city = city, country = AppConstants.DEFAULT_COUNTRY,
                        imsak = imsak, syuruk = syuruk)
                    data.add(solatTime)

                }

                drepo.addSolatTimesToDb(data)
                    .doOnComplete {
                        val intent = Intent(this@SplashActivity, HomeV2Activity::class.java)
                        startActivity(intent)
                        overridePendingTransition(0, 0)
                        finish()
                    }
                    .subscribe({ }, {
                        Log.e("db", "Add prayer times failed.")
                        tryAgainDialog()
                    })

            }, {
                Log.e("api", "fallback api request also failed")
                tryAgainDialog()
            })

        composite.add(disposable)
    }

    /**
     * Cancels all scheduled prayer notifications and deletes every stored time, then loads from
     * the fallback or the primary source depending on isFallback. The load runs after a failed
     * delete too, so the clear never blocks it.
     */
    internal fun deleteAndPopulateMY(zoneStr: String, city: String, isFallback: Boolean){
        PrayerNotiUtil.getInstance().removeAllSchedule()
        drepo.deleteAllSolatTimes()
            .doOnComplete {
                if (isFallback) getMYPrayerFallback(zoneStr, city)
                else getMYPrayerData(zoneStr, city)
            }
            .doOnError {
                if (isFallback) getMYPrayerFallback(zoneStr, city)
                else getMYPrayerData(zoneStr, city)
            }
            .subscribe()
    }

    /**
     * Checks only the first grant result, which belongs to ACCESS_FINE_LOCATION, the first entry
     * in each request array here; a grant leads on to the settings check.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == AppConstants.LOCATION_PERMISSION_REQUEST) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                turnLocationServiceOn()
            }
        }
    }

    /**
     * Handles two results. For GPS_REQUEST, a declined prompt falls back to any row stored for
     * today, whatever its city, or else geocodes the default coordinates; an accepted prompt
     * requests the permissions again. For the update flow, a result other than OK shows a dialog
     * whose OK reruns checkAppUpdate and whose Cancel closes the task.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == AppConstants.GPS_REQUEST){

            if (resultCode != Activity.RESULT_OK){

                // Looks up by date alone, so times stored for any city for today are enough to
                // open home.
                drepo.findTimesByDate(currentDate)
                    .doOnSuccess {
                        val intent = Intent(this@SplashActivity, HomeV2Activity::class.java)
                        startActivity(intent)
                        overridePendingTransition(0, 0)
                        finish()
                    }
                    .doOnComplete { reverseGeocoding() }
                    .subscribe()

            } else {
                        // Requesting again leads, once the permission is granted, back through
                        // onRequestPermissionsResult to turnLocationServiceOn.
                        requestPermissionsCompat(arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION,
                            android.Manifest.permission.ACCESS_COARSE_LOCATION),
                            AppConstants.LOCATION_PERMISSION_REQUEST)


            }
        }

        // Any non-OK result from the immediate update, including cancellation, lands here.
        if (requestCode == APP_UPDATE_CODE && resultCode != Activity.RESULT_OK) {
            runOnUiThread(object : Runnable {
                override fun run() {
                    if (!isFinishing) {
                        val dialog = buildDialog(this@SplashActivity, R.string.update_app_title, R.string.update_app_desc)
                            .setCancelable(false)
                            .setNegativeButton(R.string.cancel_label, object : DialogInterface.OnClickListener {
                                override fun onClick(di: DialogInterface?, which: Int) {
                                    di?.dismiss()

                                    finishingActivity()
                                }
                            })
                            .setPositiveButton(R.string.ok_label, object : DialogInterface.OnClickListener {
                                override fun onClick(di: DialogInterface?, which: Int) {
                                    di?.dismiss()
                                    checkAppUpdate()
                                }
                            })
                            .create()
                        dialog.show()
                    }
                }
            })
        }
    }

    /**
     * Both fine and coarse location must be granted to go straight to the settings check;
     * otherwise the permissions are requested.
     */
    private fun checkAppPermissions() {
        if (checkSelfPermissionCompat(android.Manifest.permission.ACCESS_FINE_LOCATION)
            == PackageManager.PERMISSION_GRANTED &&
            checkSelfPermissionCompat(android.Manifest.permission.ACCESS_COARSE_LOCATION)
            == PackageManager.PERMISSION_GRANTED) {

            turnLocationServiceOn()
        } else {
            requestLocationPermission()
        }
    }

    /**
     * Starts an immediate update when the store reports one available and allows that type; its
     * result returns to onActivityResult under APP_UPDATE_CODE. In every other case startup moves
     * on to the permission check.
     */
    internal fun checkAppUpdate(){
        val appUpdateManager = AppUpdateManagerFactory.create(this)
        val appUpdateInfo = appUpdateManager.appUpdateInfo

        appUpdateInfo.addOnSuccessListener(object : com.google.android.play.core.tasks.OnSuccessListener<AppUpdateInfo> {
            override fun onSuccess(info: AppUpdateInfo) {
                if (info.updateAvailability() == UPDATE_AVAILABLE
                    && info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE))
                {
                    appUpdateManager.startUpdateFlowForResult(info, AppUpdateType.IMMEDIATE, this@SplashActivity, APP_UPDATE_CODE)
                } else {
                    checkAppPermissions()
                }
            }
        })
        // Without an answer from the store, startup goes on as when no update is available.
        appUpdateInfo.addOnFailureListener(object : com.google.android.play.core.tasks.OnFailureListener {
            override fun onFailure(e: Exception) {
                checkAppPermissions()
            }
        })
    }

    /**
     * Fetches a token only when none is cached and stores it on success. Errors are ignored, and
     * the rest of startup does not wait for the result.
     */
    private fun checkAccessToken(){

        if (AppCacher.getAccessToken().isEmpty()) {

            val disposable = Repository.getAccessToken(AppConstants.GRANT_TYPE, AppConstants.CLIENT_ID, AppConstants.CLIENT_SECRET)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ response ->
                    AppCacher.setAccessToken(response.data.access_token)
                },{
                })

            composite.add(disposable)
        }
    }

    /**
     * Final network failure dialog; it has no retry, and its button closes the whole task.
     */
    internal fun tryAgainDialog(){
        runOnUiThread(object : Runnable {
            override fun run() {

                if (!isFinishing) {
                    val alert = buildDialog(this@SplashActivity, R.string.network_title, R.string.network_message_failed)
                        .setCancelable(false)
                        .setNeutralButton(R.string.ok_label, object : DialogInterface.OnClickListener {
                            override fun onClick(di: DialogInterface?, which: Int) {
                                di?.dismiss()

                                finishingActivity()
                            }
                        }).create()
                    alert.show()
                }
            }
        })
    }

    /**
     * Shown whenever no usable place or zone is found; its button closes the task.
     */
    private fun locationNotFound(){
        runOnUiThread(object : Runnable {
            override fun run() {
                if (!isFinishing) {
                    buildDialog(this@SplashActivity, R.string.location_title_error, R.string.location_desc)
                        .setCancelable(false)
                        .setNeutralButton(R.string.ok_label, object : DialogInterface.OnClickListener {
                            override fun onClick(di: DialogInterface?, which: Int) {
                                di?.dismiss()

                                finishingActivity()
                            }
                        }).create().show()
                }
            }
        })
    }

    /**
     * Returns the builder rather than a dialog, so each caller adds its own buttons and cancelable
     * flag.
     */
    internal fun buildDialog(context: Context, title: Int, message: Int): AlertDialog.Builder{
        return AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
    }

    /**
     * From API 21 the task is finished and removed from recents. Before that, finishAffinity
     * finishes this activity and those below it with the same affinity.
     */
    internal fun finishingActivity(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) finishAndRemoveTask()
        else finishAffinity()
    }

    override fun onDestroy() {
        RaudhahApp.getInstance().sendPulseStatus(this, AppConstants.ACTIVITY_DESTROY)
        super.onDestroy()
        // clear disposes every subscription in the composite, so their callbacks no longer reach
        // this destroyed activity.
        composite.clear() // disposing reference
    }

    /**
     * Wraps the blocking Geocoder lookup in a Single so it runs on whichever scheduler subscribeOn
     * picks, io at both call sites. It asks for up to five addresses, and any exception becomes an
     * error emission.
     */
    private fun getGeoAddress(context: Context, lat: Double, lon: Double): Single<MutableList<Address>> {

        return Single.create { emitter: SingleEmitter<MutableList<Address>> ->
            try {
                val geoCoder = Geocoder(context, Locale.getDefault())
                // The maximum of five results bounds how many candidates parseAddresses searches.
                val addresses = geoCoder.getFromLocation(lat, lon, 5)
                emitter.onSuccess(addresses)
            } catch (e: Exception){
                emitter.onError(e)
            }
        }
    }
}
