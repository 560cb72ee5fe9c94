/*
 * Wraps one private SharedPreferences file, named after the app's package, behind typed getters
 * and setters that are reached through a lazily created singleton. Each setter opens its own
 * editor and calls apply, so the new value is visible in memory at once and is written to disk in
 * the background. Doubles have no native preference type, so they travel as raw long bits, and
 * only getDouble can read them back as numbers.
 */
package my.com.ralvobex.raudhah.utils

import android.content.Context
import android.content.SharedPreferences

import my.com.ralvobex.raudhah.core.RaudhahApp

class PreferencesManager {

    private val prefs: SharedPreferences

    /**
     * Needs RaudhahApp's instance to exist already, because the first getInstance call runs this
     * and asks it for the application context.
     */
    init {
        val context = RaudhahApp.getInstance().getAppContext()
        prefs = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
    }

    fun getAll(): Map<String, *> {

        return prefs.all
    }

    fun getInt(key: String, defValue: Int): Int {

        return prefs.getInt(key, defValue)
    }


    fun getBoolean(key: String): Boolean {
        return getBoolean(key, false)
    }

    fun getBoolean(key: String, defValue: Boolean): Boolean {
        return prefs.getBoolean(key, defValue)
    }

    fun getLong(key: String, defValue: Long): Long {
        return prefs.getLong(key, defValue)
    }

    /**
     * A missing key yields 0.0.
     */
    fun getDouble(key: String): Double {
        return getDouble(key, 0.0)
    }

    // Doubles are stored as their raw long bits
    fun getDouble(key: String, defValue: Double): Double {
        // The default is turned into bits too, so a missing key returns exactly defValue after the
        // round trip.
        return java.lang.Double.longBitsToDouble(
            prefs.getLong(
                key, java.lang.Double.doubleToRawLongBits(defValue)
            )
        )
    }

    fun getFloat(key: String, defValue: Float): Float {
        return prefs.getFloat(key, defValue)
    }

    /**
     * A missing key yields an empty string rather than null.
     */
    fun getString(key: String): String {
        return prefs.getString(key, "") ?: ""
    }

    fun getString(key: String, defValue: String): String {
        return prefs.getString(key, defValue) ?: defValue
    }


    fun setInt(key: String, value: Int) {
        val editor = prefs.edit()
        editor.putInt(key, value)
        editor.apply()
    }

    fun setBoolean(key: String, value: Boolean) {
        val editor = prefs.edit()
        editor.putBoolean(key, value)
        editor.apply()
    }

    fun setLong(key: String, value: Long) {
        val editor = prefs.edit()
        editor.putLong(key, value)
        editor.apply()
    }

    fun setDouble(key: String, value: Double) {
        val editor = prefs.edit()
        editor.putLong(key, java.lang.Double.doubleToRawLongBits(value))
        editor.apply()
    }

    fun setFloat(key: String, value: Float) {
        val editor = prefs.edit()
        editor.putFloat(key, value)
        editor.apply()
    }

    /**
     * A null value removes the key, following SharedPreferences.Editor.putString.
     */
    fun setString(key: String, value: String?) {
        val editor = prefs.edit()
        editor.putString(key, value)
        editor.apply()
    }

    companion object {

        @Volatile
        private var instance: PreferencesManager? = null

        /**
         * Same double-checked locking as the other helpers: a volatile fast path, then a second
         * null check under the lock.
         */
        fun getInstance(): PreferencesManager {

            return instance ?: synchronized(this) {
                instance ?: PreferencesManager().also { instance = it }
            }
        }
    }
}
