/*
 * Runs as a started, unbound service. onCreate gets the fused location client; each start command
 * publishes the cached last fix, if there is one, and then registers for updates on the main
 * looper; onDestroy unregisters the same callback object. Fixes never go to the starter directly:
 * they travel over RxBus to whoever listens for LocationChangeEvent.
 */
package my.com.ralvobex.raudhah.services

import android.annotation.SuppressLint
import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.os.Looper

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices

import my.com.ralvobex.raudhah.utils.bus.RxBus
import my.com.ralvobex.raudhah.utils.bus.RxEvents

/**
 * Follows the device's location while a screen keeps it started, and publishes each fix (the last
 * known one first) as RxEvents.LocationChangeEvent.
 */
class LocationService : Service() {

    private lateinit var fusedLocationClient: FusedLocationProviderClient

    /**
     * Asks for high-accuracy fixes about every 10 s (10000 ms), and takes them no more often than
     * every 5 s.
     */
    private val locationRequest: LocationRequest = LocationRequest.create().apply {
        priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        interval = 10000
        fastestInterval = 5000
    }

    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(result: LocationResult) {
            // A result may hold several fixes; only the newest is published, and a null one is
            // dropped.
            result.lastLocation?.let { RxBus.publish(RxEvents.LocationChangeEvent(it)) }
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
    }

    @SuppressLint("MissingPermission")
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        fusedLocationClient.lastLocation.addOnSuccessListener { location ->
            if (location != null) RxBus.publish(RxEvents.LocationChangeEvent(location))
        }
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper())
        // START_STICKY has the system recreate a killed service and call this again with a null
        // intent, which this method ignores, so updates resume.
        return START_STICKY
    }

    override fun onDestroy() {
        fusedLocationClient.removeLocationUpdates(locationCallback)
        super.onDestroy()
    }
}
