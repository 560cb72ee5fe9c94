/*
 * Shows a qibla compass: accelerometer and magnetometer readings are smoothed and turned into a
 * device azimuth, and a qibla image is rotated to follow it. onSensorChanged only updates azimuth
 * and mDirection, while a Handler runnable started in onResume reads them every 15 ms on the main
 * thread and moves the image by a smoothed change in mDirection. Location arrives through RxBus
 * events from a LocationService started here, and it feeds the qibla angle used to brighten the
 * image and vibrate when the device points at the qibla. onResume subscribes, starts the service,
 * registers the sensors and starts the loop, and onPause undoes each of these steps.
 */
package my.com.ralvobex.raudhah.views

import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.Vibrator
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.google.android.gms.location.LocationListener
import com.google.android.material.snackbar.Snackbar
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
import my.com.ralvobex.raudhah.services.LocationService
import my.com.ralvobex.raudhah.utils.BottomItemDecor
import my.com.ralvobex.raudhah.utils.QiblatDirection
import my.com.ralvobex.raudhah.utils.bus.RxBus
import my.com.ralvobex.raudhah.utils.bus.RxEvents

class QiblatCompassActivity : AppCompatActivity(), SensorEventListener, LocationListener {

    @BindView(R.id.gridrv)
    lateinit var bottomGrid: RecyclerView

    @BindView(R.id.fl_compass)
    lateinit var flCompass: FrameLayout

    @BindView(R.id.iv_compass_qiblat)
    lateinit var ivCompassQiblat: ImageView

    @BindView(R.id.iv_compass_arrow)
    lateinit var ivCompassArrow: ImageView

    /**
     * Holds the location-event subscription, so onPause and onDestroy can dispose of it.
     */
    private val compositeDisposable = CompositeDisposable()
    private var currentLocation: Location? = null
    /**
     * Keeps startUpdating from posting the single AdjustDelay a second time while it is already
     * looping.
     */
    private var isUpdateTaskRunning: Boolean = false
    private var locationServiceStarted: Boolean = false
    private var updater: AdjustDelay? = null
    private val handler = Handler()

    private val mOrientation = FloatArray(3)
    private val mLastAccelerometer = FloatArray(3)
    private val mLastMagnetometer = FloatArray(3)
    private var mLastAccelerometerSet = false
    private var mLastMagnetometerSet = false
    /**
     * mDirection is written by onSensorChanged, and mLastDirection keeps the value adjustArrows
     * saw on its previous tick, so their difference is the turn since that tick.
     */
    private var mLastDirection: Double = 0.toDouble()
    private var mDirection: Double = 0.toDouble()
    private var mDirectionDelta: Double = 0.toDouble()
    /**
     * A running average of mDirectionDelta that holds the step actually added to the image
     * rotation on each tick.
     */
    private var smoothDelta: Double = 0.toDouble()

    private var currentBearing = 0.0
    private var qiblatBearing = 0.0
    private var qiblatAngle: Double = 0.toDouble()

    private lateinit var sensorManager: SensorManager
    private lateinit var vibrator: Vibrator
    /**
     * Set after one vibration, so the device vibrates once each time it enters the aligned window
     * rather than on every tick.
     */
    private var vibrated = false
    // Null on a device without that sensor: registering then fails and the snackbar says so.
    private var accelerometer: Sensor? = null
    private var magnetometer: Sensor? = null

    private var azimuth = 0f
    /**
     * Stays 0 until the first location event, unless the insufficient-sensor fallback in onResume
     * sets default coordinates.
     */
    private var myLatitude: Double = 0.0
    private var myLongitude: Double = 0.0

    private lateinit var locationChanged: Disposable
    private lateinit var cc: CrowdControl

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qiblat_compass)
        ButterKnife.bind(this)

        sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
        vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

        var gridLayoutManager: GridLayoutManager?
        val spanCount = 4

        gridLayoutManager = GridLayoutManager(this@QiblatCompassActivity, spanCount)

        val adapter = BottomAdapter().apply {
            currentActivity = this@QiblatCompassActivity
        }

        bottomGrid.apply {
            layoutManager = gridLayoutManager
            setAdapter(adapter)
            addItemDecoration(BottomItemDecor(32))
        }
        cc = RaudhahApp.instance.lotameCrowdControl
    }

    override fun onStart() {
        super.onStart()
        cc.startSession()
    }

    override fun onResume() {
        super.onResume()
        RaudhahApp.instance.sendScreenView("qiblat")
        RaudhahApp.instance.sendPulseStatus(this@QiblatCompassActivity, AppConstants.ACTIVITY_START)
        // A new subscription is made on each resume. Events are delivered on the main thread, so
        // newLocation never races the UI loop.
        locationChanged = RxBus.listen(RxEvents.LocationChangeEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : Consumer<RxEvents.LocationChangeEvent> {

                    override fun accept(t: RxEvents.LocationChangeEvent) {
                        newLocation(t.loc)
                    }
                })
        compositeDisposable.add(locationChanged)
        // The flag is cleared by onPause, so each resume after a pause starts the service again.
        if (!locationServiceStarted) {
            startLocationService()
        }

        // When the device lacks sensors, default coordinates stand in for a real location and the
        // image is given a fixed rotation.
        if (!hasSufficientSensors()) {
            Log.e("Sensor", "Insufficient Sensors")

            myLatitude = AppConstants.DEFAULT_LAT
            myLongitude = AppConstants.DEFAULT_LON
            azimuth = Math.toDegrees(mOrientation[0].toDouble()).toFloat()
            azimuth = (azimuth + 360) % 360


            qiblatAngle = QiblatDirection.getQiblatDirection(myLatitude, myLongitude)
            ivCompassQiblat.rotation = 292.0f
        }

        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME)
        // Only the magnetometer registration decides whether the update loop starts or the
        // snackbar appears.
        val success = sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_GAME)
        if (success) {
            startUpdating()
        } else {
            val snackBar = Snackbar.make(flCompass, "This Device do not support compass function", Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok_label, object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            finish()
                        }
                    })
            snackBar.show()
        }

    }

    override fun onPause() {
        super.onPause()
        RaudhahApp.instance.sendPulseStatus(this@QiblatCompassActivity, AppConstants.ACTIVITY_PAUSE)
        sensorManager.unregisterListener(this, accelerometer)
        sensorManager.unregisterListener(this, magnetometer)
        stopUpdating()
        if (locationServiceStarted)
            stopLocationService()

        // Removing the subscription from the CompositeDisposable also disposes of it, which stops
        // location events while paused.
        compositeDisposable.remove(locationChanged)
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {

    }


    override fun onLocationChanged(location: Location) {
    }

    /**
     * A null location is ignored, so the previous coordinates stay in use.
     */
    private fun newLocation(location: Location?) {
        if (location != null) {
            currentLocation = location
            myLatitude = currentLocation!!.latitude
            myLongitude = currentLocation!!.longitude

        }
    }

    private fun startUpdating() {
        if (updater == null)
            updater = AdjustDelay()

        if (!isUpdateTaskRunning) {
            handler.post(updater!!)
            isUpdateTaskRunning = true
        }

    }

    private fun stopUpdating() {
        if (isUpdateTaskRunning) {
            // The same AdjustDelay instance that was posted is removed, which ends the 15 ms chain
            // of reposts.
            updater?.let { handler.removeCallbacks(it) }
            isUpdateTaskRunning = false
        }
    }


    fun hasSufficientSensors(): Boolean {
        val rotationVector = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)
        val magneticField = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
        val accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)

        // && binds tighter than ||, so this is true with a rotation-vector sensor alone, or with
        // both a magnetic field sensor and an accelerometer.
        return rotationVector != null || magneticField != null && accelerometerSensor != null
    }

    private fun startLocationService() {
        val intent = Intent(this@QiblatCompassActivity, LocationService::class.java)
        startService(intent)
        locationServiceStarted = true
    }

    private fun stopLocationService() {
        val intent = Intent(this@QiblatCompassActivity, LocationService::class.java)
        stopService(intent)
        locationServiceStarted = false
    }


    override fun onSensorChanged(event: SensorEvent?) {
        var az: Float

        // Recomputed on every event, so a new location takes effect at the next sensor reading.
        qiblatAngle = QiblatDirection.getQiblatDirection(myLatitude, myLongitude)

        // The first reading seeds the low-pass filter below; later ones are blended into it.
        if (event?.sensor == accelerometer) {
            if (!mLastAccelerometerSet) event?.values?.let { System.arraycopy(it, 0, mLastAccelerometer, 0, it.size) }
            mLastAccelerometerSet = true
        } else if (event?.sensor == magnetometer) {
            if (!mLastMagnetometerSet) event?.values?.let { System.arraycopy(it, 0, mLastMagnetometer, 0, it.size) }
            mLastMagnetometerSet = true
        }

        synchronized(this) {
            // Low-pass filter weight kept from the previous reading
            val ALPHA = 0.1f

            // New readings carry weight 1 - ALPHA = 0.9. For example, a stored 0 and a new 10 give
            // 0 * 0.1 + 10 * 0.9 = 9.
            if (event?.sensor?.type == Sensor.TYPE_ACCELEROMETER) {
                mLastAccelerometer[0] = mLastAccelerometer[0] * ALPHA + event.values[0] * (1 - ALPHA)
                mLastAccelerometer[1] = mLastAccelerometer[1] * ALPHA + event.values[1] * (1 - ALPHA)
                mLastAccelerometer[2] = mLastAccelerometer[2] * ALPHA + event.values[2] * (1 - ALPHA)
            }
            if (event?.sensor?.type == Sensor.TYPE_MAGNETIC_FIELD) {
                mLastMagnetometer[0] = mLastMagnetometer[0] * ALPHA + event.values[0] * (1 - ALPHA)
                mLastMagnetometer[1] = mLastMagnetometer[1] * ALPHA + event.values[1] * (1 - ALPHA)
                mLastMagnetometer[2] = mLastMagnetometer[2] * ALPHA + event.values[2] * (1 - ALPHA)
            }

            val R = FloatArray(9)
            val I = FloatArray(9)
            // getRotationMatrix returns false when it cannot build a matrix from the two vectors.
            // In that case azimuth and mDirection keep their previous values.
            val success = SensorManager.getRotationMatrix(R, I, mLastAccelerometer, mLastMagnetometer)
            if (success) {
                val orientation = FloatArray(3)
                SensorManager.getOrientation(R, orientation)
                az = Math.toDegrees(orientation[0].toDouble()).toFloat()
                // getOrientation gives the azimuth in [-180, 180] degrees, and this maps it to [0,
                // 360). For example, -90 gives 270.
                az = (az + 360) % 360

                azimuth = az

                if (azimuth < 0) {
                    azimuth += 360f
                }

                // Wrapped into [0, 360). For example, an azimuth of 300 gives -8, which becomes
                // 352.
                mDirection = (292 - azimuth).toDouble()
                if (mDirection < 0) {
                    mDirection += 360.0
                }

            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        RaudhahApp.instance.sendPulseStatus(this@QiblatCompassActivity, AppConstants.ACTIVITY_DESTROY)
        compositeDisposable.clear()
    }

    private fun adjustArrows() {
        // The smoothing uses the delta from the previous tick, because the delta is only
        // recomputed on the next line. With a steady delta of 10 and a start of 0, the average
        // goes 1, then 1.9, then 2.71.
        smoothDelta = smoothDelta + (mDirectionDelta - smoothDelta) * 0.1
        // Computed before the sensor check, so mLastDirection keeps tracking mDirection even while
        // the image is not yet being moved.
        mDirectionDelta = calculateAngleDifference(mLastDirection, mDirection)
        mLastDirection = mDirection

        // The image is not moved until both sensors have reported at least once.
        if (!mLastAccelerometerSet || !mLastMagnetometerSet)
            return

        currentBearing = azimuth.toDouble()

        // The signed qibla angle as a bearing in [0, 360). For example, -67 gives 293.
        qiblatBearing = (qiblatAngle + 360) % 360

        setQiblatImageOpacity(currentBearing, qiblatBearing)

        // The rotation is accumulated from the image's current value, so the image turns by
        // smoothDelta each tick instead of being set to an absolute angle.
        val z2: Double = ivCompassQiblat.rotation.toDouble()
        val currentRotation = z2 + smoothDelta
        ivCompassQiblat.rotation = currentRotation.toFloat()


    }

    inner class AdjustDelay : Runnable {
        override fun run() {
            // The repost happens before adjustArrows runs, so the loop continues at roughly 15 ms
            // steps until stopUpdating removes the callback.
            handler.postDelayed(this, 15)
            adjustArrows()
        }
    }

    /**
     * Returns the signed shortest turn from angle1 to angle2, in [-180, 180). Kotlin's % keeps the
     * sign of the dividend, hence the extra check. For example, 350 to 10 gives (-160 % 360) - 180
     * = -340, then +360 = 20, and 10 to 350 gives 160 - 180 = -20.
     */
    private fun calculateAngleDifference(angle1: Double, angle2: Double): Double {
        var difference = (angle2 - angle1 + 180) % 360 - 180
        return if (difference < -180)
            difference + 360
        else
            difference
    }

    fun setQiblatImageOpacity(azimuthDegree: Double, qiblatDegree: Double) {
        Log.e("Compass", "Azimut Degree: $azimuthDegree\nqiblat Degree: $qiblatDegree")
        // For example, an azimuth of 290 and a qibla bearing of 293 give -3, which falls inside
        // the window.
        var diffDegree = azimuthDegree - qiblatDegree

        // Strictly inside ±5 degrees the image is fully opaque. Outside it, alpha 76 out of 255
        // leaves it faint.
        if (diffDegree < 5 && diffDegree > -5) {
            ivCompassQiblat.imageAlpha = 255
            if (!vibrated) {
                vibrator.vibrate(200)
                vibrated = true
            }

        } else {
            ivCompassQiblat.imageAlpha = 76
            // Leaving the window re-arms the vibration for the next time the device is aligned.
            if (vibrated) {
                vibrated = false
            }
        }
    }

}
