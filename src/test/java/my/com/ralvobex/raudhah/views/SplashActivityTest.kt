/*
 * Checks that the manifest's launcher intent starts SplashActivity and that the splash shows the
 * app's version.
 */
package my.com.ralvobex.raudhah.views

import android.widget.TextView
import my.com.ralvobex.raudhah.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    @Test
    fun launcherShowsSplashWithVersion() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // setup() takes the activity through create, start and resume, so its views are laid out
        // and filled.
        val activity = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()

        assertEquals(SplashActivity::class.java.name, launch.component!!.className)
        // The version is fixed here, so it must change together with the version the splash shows.
        assertEquals("2.3.5", activity.findViewById<TextView>(R.id.vers).text.toString())
    }
}
