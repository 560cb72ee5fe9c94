/*
 * Wraps the Play services location APIs for a context that must be an Activity, because the
 * listeners, the toast and the resolution dialog all cast it to one. turnGPSOn asks the settings
 * client to enable location when the GPS provider is off. getCurrentLocationCoordinate delivers a
 * coordinate through OnGPSListener. Both methods share the single LocationRequest built in init,
 * which also feeds the settings request, so changing its priority or intervals changes both the
 * settings check and the updates. The outcome of the enable dialog reaches that Activity's result
 * handler under AppConstants.GPS_REQUEST, not the listener.
 */
package my.com.ralvobex.raudhah.utils

import android.app.Activity
import android.content.Context
import android.content.IntentSender
import android.location.Location
import android.location.LocationManager
import android.util.Log
import android.widget.Toast
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.tasks.OnSuccessListener
import my.com.ralvobex.raudhah.core.AppConstants

/**
 * for getting user location
 */
class GPSUtil (context: Context) {

    private val settingsClient = LocationServices.getSettingsClient(context)
    private val locationSettingRequest: LocationSettingsRequest
    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val fusedLocationClient = LocationServices.getFusedLocationProviderClient(context)
    private val locationRequest: LocationRequest = LocationRequest.create()
    private var mContext = context

    private val TAG = "GPSUtil"

    /**
     * Kept as a field so the callback can pass itself to removeLocationUpdates; each call to
     * getCurrentLocationCoordinate replaces it with a new callback bound to that call's listener.
     */
    private var locationCallback: LocationCallback? = null

    init {

        // Balanced accuracy, with updates about every 10000 ms but accepted as often as every 2000
        // ms when other clients are already producing them.
        locationRequest.priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
        locationRequest.interval = 10000
        locationRequest.fastestInterval = 2000
        val builder = LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest)
        // Asks the settings check to always show its enable dialog when a resolution is needed.
        builder.setAlwaysShow(true)
        locationSettingRequest = builder.build()
    }

    /**
     * For Status listener of gps
     */
    fun turnGPSOn(onGpsListener: OnGPSListener?) {
        // Only GPS_PROVIDER is tested, so a device whose location comes only from the network
        // provider still goes through the settings check.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            onGpsListener?.getGPSstatus(true);
        } else {
            val task = settingsClient.checkLocationSettings(locationSettingRequest)

            // Success means the current settings already satisfy locationRequest, so the listener
            // gets true without any dialog.
            task.addOnSuccessListener(mContext as Activity, OnSuccessListener<LocationSettingsResponse?> {

                onGpsListener?.getGPSstatus(true);

            })

            // Only two status codes are handled; any other failure code leaves the listener
            // without a reply.
            task.addOnFailureListener(mContext as Activity) { e ->
                when ((e as ApiException).statusCode) {
                    LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
                        try {
                            // Show the dialog by calling startResolutionForResult().
                            val rae = e as ResolvableApiException
                            rae.startResolutionForResult(mContext as Activity, AppConstants.GPS_REQUEST)
                        } catch (sie: IntentSender.SendIntentException) {
                            Log.e(TAG, "PendingIntent unable to execute request")
                        }
                    }
                    // The app cannot change these settings itself, so the user is told with a long
                    // toast and the listener gets no reply.
                    LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> {
                        val errorMessage = "Location settings are inadequate, and cannot be fixed here. Fix in Settings."
                        Log.e(TAG, errorMessage)
                        Toast.makeText(mContext as Activity, errorMessage, Toast.LENGTH_LONG).show()
                    }
                }
            }

        }
    }

    /**
     * For getting location coordinate
     */
    fun getCurrentLocationCoordinate(onGPSListener: OnGPSListener?) {

        // A null result is passed on as null and updates keep running; otherwise only lastLocation
        // is forwarded, and updates stop once it is non-null, so the first real fix ends the
        // request.
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult?) {
                super.onLocationResult(locationResult)
                if (locationResult == null) {
                    onGPSListener?.getLocation(null)
                    return
                }
                for (location in locationResult.locations) {
                    Log.e("Locations", "location lat: ${location.latitude} lon: ${location.longitude}")
                }

                val location = locationResult.lastLocation

                onGPSListener?.getLocation(location)

                if (location != null) {
                    fusedLocationClient.removeLocationUpdates(locationCallback)
                }

            }
        }


        if (fusedLocationClient.lastLocation == null) {
            fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null)
        } else {
            // A cached fix is delivered at once without waiting for a new one, so it can be older
            // than the call.
            fusedLocationClient.lastLocation.also {
                // Got last known location. In some rare situations this can be null.
                it.addOnSuccessListener(mContext as Activity) { location ->

                    // With no cached location, updates are requested and the callback reports.
                    if (location == null) {
                        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null)
                        return@addOnSuccessListener
                    }

                    onGPSListener?.getLocation(location)

                    fusedLocationClient.removeLocationUpdates(locationCallback);

                }
            }
        }

    }

    /**
     * In this class getGPSstatus is only ever called with true, while getLocation can receive null
     * from an empty update result.
     */
    interface OnGPSListener {
        fun getGPSstatus(isGPSEnabled: Boolean)
        fun getLocation(location: Location?)
    }
}
