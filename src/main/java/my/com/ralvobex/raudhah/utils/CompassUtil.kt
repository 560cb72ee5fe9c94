/*
 * Turns accelerometer and magnetometer readings into a compass heading and animates two image
 * views from it: one arrow kept pointing north and one turned by a fixed extra angle for the
 * qiblah. Callers set the views and call start to register for events, then stop to unregister.
 * Each event smooths the raw vectors, derives the heading, and redraws both arrows. The qiblah
 * arrow also changes image state and vibrates briefly when the heading lines up with its offset.
 */
package my.com.ralvobex.raudhah.utils

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Vibrator
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView

import java.text.DecimalFormat

/**
 * currentQiblatAzimuth is the qiblah arrow's last drawn angle, used as the start of its next
 * rotation; offsetQiblatAzimuth is the extra angle added to the heading for that arrow.
 */
class CompassUtil(val context: Context, var currentQiblatAzimuth: Float, var offsetQiblatAzimuth: Float) : SensorEventListener {

    private val df = DecimalFormat("###.#")
    private val mLastAccelerometer = FloatArray(3)
    private val mLastMagnetometer = FloatArray(3)
    private var azimuth = 0f
    private var currectAzimuth = 0f // direction angle from starting point

    private var mAccelerometer: Sensor? = null
    private var mMagnetometer: Sensor? = null

    private var sensorManager: SensorManager
    private var mVibrator: Vibrator? = null
    /**
     * These two flags make the vibration fire once per alignment rather than on every event;
     * because mDoVibrate starts false, vibration is armed only after focus has been lost once.
     */
    private var mDoVibrate = false
    private var mQiblahFocused = false

    var arrowView: ImageView? = null
    var arrowKiblatView: ImageView? = null

    /**
     * sensor setup in class construction
     */
    init {
        sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        mAccelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        mMagnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
        mVibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    }

    fun start() {
        sensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_GAME)
        sensorManager.registerListener(this, mMagnetometer, SensorManager.SENSOR_DELAY_GAME)
    }

    fun stop() {
        sensorManager.unregisterListener(this)
    }

    private fun adjustArrow() {

        if (arrowView == null) {
            return
        }

        // Rotates by the negative heading so the arrow keeps pointing north. It starts from the
        // turn of the last drawn angle nearest the new one, so the motion is continuous and
        // crossing north turns a few degrees, not nearly a full circle.
        val from = -currectAzimuth + 360f * Math.round((currectAzimuth - azimuth) / 360f)
        // For example, with a last drawn heading of 350 and a new one of 10: round(340/360) is 1,
        // so from is -350+360 = 10, and the arrow turns from 10 to -10, only 20 degrees.
        val an = RotateAnimation(from, -azimuth, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        currectAzimuth = azimuth

        // fillAfter keeps the view at the end angle after the 500 ms animation, because the
        // animation does not change the view's own rotation.
        an.duration = 500
        an.repeatCount = 0
        an.fillAfter = true

        arrowView?.startAnimation(an)
    }

    private fun adjustArrowQiblat() {
        if (arrowKiblatView == null) {
            return
        }

        // As for the north arrow: from the nearest turn of the last drawn angle.
        val from = -currentQiblatAzimuth + 360f * Math.round((currentQiblatAzimuth - azimuth - offsetQiblatAzimuth) / 360f)
        val an = RotateAnimation(from, -azimuth - offsetQiblatAzimuth, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)

        currentQiblatAzimuth = azimuth + offsetQiblatAzimuth

        an.duration = 500
        an.repeatCount = 0
        an.fillAfter = true

        arrowKiblatView?.startAnimation(an)

        // Compares whole degrees after truncation: an offset of 292.5 gives 360-292 = 68, so focus
        // holds while the heading is from 68 up to just under 69.
        if (360 - offsetQiblatAzimuth.toInt() == azimuth.toInt()) {
            if (!mQiblahFocused) {
                // Visual indication if the qiblah direction is focused
                arrowKiblatView?.setImageState(intArrayOf(android.R.attr.state_focused), true)
                mQiblahFocused = true
                // Vibrate only once if getting focus
                if (mDoVibrate) {
                    mVibrator?.vibrate(30)
                    mDoVibrate = false
                }
            }
        }
        else {
            // Enable vibration if we losing focus
            mDoVibrate = true
            mQiblahFocused = false
            arrowKiblatView?.setImageState(intArrayOf(), true)
        }
    }

    fun isSensorAvailable(): Boolean {
        // True only when the device lists at least one sensor of each type, since both are needed
        // for the rotation matrix.
        return sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).size > 0 && sensorManager.getSensorList(Sensor.TYPE_MAGNETIC_FIELD).size > 0
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {

    }

    override fun onSensorChanged(sensorEvent: SensorEvent?) {
        synchronized(this) {

            if (sensorEvent?.sensor?.type == Sensor.TYPE_ACCELEROMETER) {
                // Low-pass filter: each sample moves the stored value 3% of the way, e.g. from 0
                // with a reading of 9.8 to 0.294, which damps jitter but makes the heading lag.
                mLastAccelerometer[0] = 0.97f * mLastAccelerometer[0] + (1 - 0.97f) * sensorEvent.values[0]
                mLastAccelerometer[1] = 0.97f * mLastAccelerometer[1] + (1 - 0.97f) * sensorEvent.values[1]
                mLastAccelerometer[2] = 0.97f * mLastAccelerometer[2] + (1 - 0.97f) * sensorEvent.values[2]
            }
            if (sensorEvent?.sensor?.type == Sensor.TYPE_MAGNETIC_FIELD) {
                mLastMagnetometer[0] = 0.97f * mLastMagnetometer[0] + (1 - 0.97f) * sensorEvent.values[0]
                mLastMagnetometer[1] = 0.97f * mLastMagnetometer[1] + (1 - 0.97f) * sensorEvent.values[1]
                mLastMagnetometer[2] = 0.97f * mLastMagnetometer[2] + (1 - 0.97f) * sensorEvent.values[2]
            }

            val r = FloatArray(9)
            val i = FloatArray(9)
            // Uses the filtered vectors and returns false when they give no valid frame, for
            // instance while they are still near zero just after start; in that case both arrows
            // are left as they are.
            val successReadingMatrix = SensorManager.getRotationMatrix(r, i, mLastAccelerometer, mLastMagnetometer)
            if (successReadingMatrix) {
                val orientation = FloatArray(3)
                SensorManager.getOrientation(r, orientation)

                // orientation[0] is in radians from -pi to pi; after converting to degrees and
                // shifting, -90 becomes 270, so azimuth stays from 0 up to under 360.
                azimuth = Math.toDegrees(orientation[0].toDouble()).toFloat() // orientation
                azimuth = (azimuth + 360) % 360

                adjustArrow()
                adjustArrowQiblat()
            }
        }

    }
}
