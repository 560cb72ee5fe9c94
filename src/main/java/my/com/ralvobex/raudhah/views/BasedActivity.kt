package my.com.ralvobex.raudhah.views

import androidx.appcompat.app.AppCompatActivity

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

import my.com.ralvobex.raudhah.models.AppConfig
import my.com.ralvobex.raudhah.models.States

/**
 * Base of the screens that read the remote config. The parsed app and state configs are kept for
 * the whole process, so every screen sees what start-up parsed.
 */
abstract class BasedActivity : AppCompatActivity() {

    fun getFirebaseRemoteConfig(): FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

    fun setAppConfig(config: AppConfig?) {
        appConfig = config
    }

    fun setStates(states: States?) {
        Companion.states = states
    }

    fun getStates(): States? = states

    companion object {
        @Volatile private var appConfig: AppConfig? = null
        @Volatile private var states: States? = null
    }
}
