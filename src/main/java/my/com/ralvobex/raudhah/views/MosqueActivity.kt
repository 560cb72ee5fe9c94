/*
 * Looks up nearby mosques from a location, starting with coordinates saved in preferences and
 * querying Repository again each time a location event arrives on RxBus. While resumed it
 * subscribes to LocationChangeEvent and starts LocationService; onPause stops the service and
 * drops that subscription, so location updates flow only between onResume and onPause. Each query
 * builds its parameter map in setupLocationParams and is held in the shared CompositeDisposable,
 * which onDestroy clears. The response body is written to the log.
 */
package my.com.ralvobex.raudhah.views

import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.lotame.android.CrowdControl

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import my.com.ralvobex.raudhah.R
import my.com.ralvobex.raudhah.core.AppConstants
import my.com.ralvobex.raudhah.core.RaudhahApp
import my.com.ralvobex.raudhah.services.LocationService
import my.com.ralvobex.raudhah.services.Repository
import my.com.ralvobex.raudhah.utils.PreferencesManager
import my.com.ralvobex.raudhah.utils.bus.RxBus
import my.com.ralvobex.raudhah.utils.bus.RxEvents

class MosqueActivity : AppCompatActivity(), LocationListener {

    private val composite = CompositeDisposable()
    /**
     * Holds the newest RxBus subscription; it is first set in onResume, so onPause, which always
     * follows onResume, finds it initialised.
     */
    private lateinit var locationChanged: Disposable
    /**
     * Set in onCreate before the first executeApi call, and later replaced only by the non-null
     * locations that pass through newLocation.
     */
    private lateinit var currentLocation: Location
    /**
     * Prevents starting the service twice or stopping one that was never started; only
     * startLocationService and stopLocationService change it.
     */
    private var locationServiceStarted = false
    /**
     * An empty token means the first page; setupLocationParams adds the page parameter only when
     * the token is non-empty.
     */
    private var nextPageToken =""
    private val prefs = PreferencesManager.getInstance()
    private lateinit var cc: CrowdControl


    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
        TODO("not implemented")
    }

    override fun onProviderEnabled(provider: String) {
        TODO("not implemented")
    }

    override fun onProviderDisabled(provider: String) {
        TODO("not implemented")
    }

    override fun onLocationChanged(location: Location) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mosque)
        cc = RaudhahApp.getInstance().lotameCrowdControl

        //set current location
        currentLocation = Location("")

        //use prev values from shared preference
        currentLocation.latitude = prefs.getDouble(AppConstants.CURRENT_LATITUDE, 3.152098)
        currentLocation.longitude = prefs.getDouble(AppConstants.CURRENT_LONGITUDE, 101.699352)

        // Execute first api call
        executeApi()
    }

    override fun onStart() {
        super.onStart()
        cc.startSession()
    }

    override fun onResume() {
        super.onResume()

        RaudhahApp.getInstance().sendScreenView("mosque")

        RaudhahApp.getInstance().sendPulseStatus(this, AppConstants.ACTIVITY_START)

        //locational updates
        locationChanged = RxBus.listen(RxEvents.LocationChangeEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { i ->
                    Log.e("location", "get current location : ${i?.loc}")
                    // A null location, or an event without one, is only logged and triggers no
                    // query.
                    newLocation(i?.loc)
                }
                , { th ->
                    th?.printStackTrace()
                }
            )
        composite.add(locationChanged)
        if(!locationServiceStarted){
            // onPause always stops the service and clears the flag, so every resume normally
            // starts the service again.
            startLocationService()
        }

    }

    private fun startLocationService() {
        val locIntent = Intent(this, LocationService::class.java)
        startService(locIntent)
        locationServiceStarted = true
    }
    private fun stopLocationService(){
        val locIntent = Intent(this, LocationService::class.java)
        stopService(locIntent)
        locationServiceStarted = false
    }

    override fun onPause() {
        super.onPause()
        RaudhahApp.getInstance().sendPulseStatus(this, AppConstants.ACTIVITY_PAUSE)

        if(locationServiceStarted){
            stopLocationService()
        }

        // Removing it also disposes it; onResume subscribes afresh, so one listener is live.
        composite.remove(locationChanged)
    }

    private fun newLocation(newloc: Location?) {
        if (newloc != null) {
            currentLocation = newloc
            // Each new location sends a fresh request without disposing the previous one, so
            // responses may arrive in any order; all of them stay in the composite until it is
            // cleared.
            executeApi()
        } else {
            Log.e("location", "location is null")
        }
    }

    private fun executeApi() {
        if (currentLocation != null) {
            val data = setupLocationParams(nextPageToken, currentLocation)
            val req = Repository.getNearByMosque(data)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { res ->
                        Log.e("places", "response: ${res.string()}")
                    }
                    , { th ->
                        th?.printStackTrace()

                    }
                )
            composite.add(req)
        }
    }

    private fun setupLocationParams(token : String, loc : Location): HashMap<String, String> {
        // Both branches put the same four entries; the non-empty branch adds the token as a fifth.
        // For example, latitude 1.5 and longitude 2.25 with an empty token give location
        // "1.5,2.25" plus rank, type and key, four entries in all.
        if(token.isEmpty()){
            val data = HashMap<String, String>()
            data.put(AppConstants.PLACES_Q_LOCATION,"${loc.latitude},${loc.longitude}")
            data.put(AppConstants.PLACES_Q_RANKBY,AppConstants.PLACES_RANKBY_DISTANCE)
            data.put(AppConstants.PLACES_Q_TYPE,AppConstants.PLACES_TYPE_MOSQUE)
            data.put(AppConstants.PLACES_Q_KEY,AppConstants.GOOGLE_PLAY_API)
            return data
        }else{
            val data = HashMap<String, String>()
            data.put(AppConstants.PLACES_Q_LOCATION,"${loc.latitude},${loc.longitude}")
            data.put(AppConstants.PLACES_Q_RANKBY,AppConstants.PLACES_RANKBY_DISTANCE)
            data.put(AppConstants.PLACES_Q_TYPE,AppConstants.PLACES_TYPE_MOSQUE)
            data.put(AppConstants.PLACES_Q_KEY,AppConstants.GOOGLE_PLAY_API)
            data.put(AppConstants.PLACES_Q_NEXTPAGE,token)
            return data
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        RaudhahApp.getInstance().sendPulseStatus(this, AppConstants.ACTIVITY_DESTROY)
        // Disposes any query subscriptions still held, so no callback runs after the activity is
        // gone; the location subscription was already removed in onPause.
        composite.clear()
    }
}
