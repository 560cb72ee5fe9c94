package my.com.ralvobex.raudhah.utils.bus

import android.location.Location
import my.com.ralvobex.raudhah.adapters.holders.PopHolder
import my.com.ralvobex.raudhah.models.Chapters

/**
 * The events carried by RxBus.
 */
class RxEvents {

    /** A new fix of the device, from services/LocationService. */
    class LocationChangeEvent(val loc: Location)

    /** A popular surah's play button was tapped. */
    class PlayPopularSurahAudio(val holder: PopHolder, val chapters: Chapters)
}
