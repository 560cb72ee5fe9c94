package my.com.ralvobex.raudhah

import android.content.SharedPreferences
import io.reactivex.schedulers.Schedulers
import my.com.ralvobex.raudhah.db.SolatDB
import my.com.ralvobex.raudhah.db.models.SolatTime
import my.com.ralvobex.raudhah.utils.PreferencesManager
import java.util.TimeZone
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.Host
import standin.HostGeocoder
import standin.StandInServer

/**
 * Runs the app as its host does (standin.Host) against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
// a tall screen, so that whole lists are laid out (the bottom menu scrolls inside its own height)
@Config(shadows = [HostGeocoder::class], qualifiers = "w360dp-h1600dp")
abstract class AppTest {

    companion object {
        /** The device's time zone: set before the app starts, and again for each test. */
        var deviceZone = "Asia/Kuala_Lumpur"
            set(zone) {
                field = zone
                TimeZone.setDefault(TimeZone.getTimeZone(zone))
            }

        @BeforeClass
        @JvmStatic
        fun server() {
            StandInServer.start()
            deviceZone = "Asia/Kuala_Lumpur"
        }
    }

    val server: StandInServer get() = StandInServer.start()

    @Before
    fun serverUp() {
        deviceZone = deviceZone
        server.down.clear()
        server.requests.clear()
    }

    /**
     * Robolectric gives each test a new application; the app's singletons would keep this one's.
     */
    @After
    fun dropSingletons() {
        SolatDB.getDatabase(RuntimeEnvironment.getApplication()).close()
        for ((cls, field) in listOf("db.SolatDB" to "instance", "db.DbaseRepository" to "instance", "utils.PrayerNotiUtil" to "INSTANCE")) {
            Class.forName("my.com.ralvobex.raudhah.$cls").getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
        // AppCacher keeps the first PreferencesManager for good: keep it, emptied
        (PreferencesManager::class.java.getDeclaredField("prefs").apply { isAccessible = true }
            .get(PreferencesManager.getInstance()) as SharedPreferences).edit().clear().commit()
    }

    fun rows(): List<SolatTime> =
        SolatDB.getDatabase(RuntimeEnvironment.getApplication()).solatDao().getSolatTimesList()
            .subscribeOn(Schedulers.io()).blockingGet() ?: emptyList()

    fun host(setup: Host.() -> Unit = {}): Host = Host().apply(setup).device()
}
