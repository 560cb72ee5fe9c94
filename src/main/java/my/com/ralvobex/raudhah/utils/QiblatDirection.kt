/*
 * Computes the great-circle initial bearing from a given latitude and longitude, in degrees, to a
 * fixed target point.
 */
package my.com.ralvobex.raudhah.utils

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.tan

object QiblatDirection {

    private const val Pi = Math.PI

    // Kaabah coordinates in radians
    private const val Kaabah_lat = 0.3735004599267865
    private const val Kaabah_lng = 0.6946410422937431

    /**
     * Degrees are converted to radians, then atan2 of the spherical bearing terms gives an angle
     * in (-π, π]. It is rounded to whole degrees and not normalised, so a westward bearing comes
     * back negative.
     */
    fun getQiblatDirection(latitude: Double, longitude: Double): Double {

        val lat1 = latitude * Pi / 180;
        val lng1 = longitude * Pi / 180;
        val y = sin(Kaabah_lng - lng1)
        val x = cos(lat1) * tan(Kaabah_lat) - sin(lat1) * cos(Kaabah_lng - lng1)
        val results = atan2(y, x)
        return (results * (180 / Pi)).roundToInt().toDouble();
    }

    // Bearing to the Kaabah in degrees, normalised to [0, 360)
    fun getQiblatAngle(latitude: Double, longitude: Double): Double {

        val kabahLatitude = Math.toRadians(21.422487)
        val userLatitudeRadians = Math.toRadians(latitude)
        val userLongitudeRadians = Math.toRadians(39.826206 - longitude)

        val angle = Math.atan2(sin(userLongitudeRadians) * cos(kabahLatitude),
            cos(userLatitudeRadians) * sin(kabahLatitude) - sin(userLatitudeRadians) * cos(kabahLatitude) * cos(
                userLongitudeRadians
            )
        )
        return (Math.toDegrees(angle) + 360) % 360
    }
}
