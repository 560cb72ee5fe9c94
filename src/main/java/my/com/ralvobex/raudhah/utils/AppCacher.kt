/*
 * Keeps the app's location, prayer calculation method, access token and Hijri date offset in one
 * process-wide object, reading and writing each through a single PreferencesManager instance under
 * AppConstants keys. Each value pairs a setter with a getter or read-only property, and every read
 * passes a default that is returned when nothing has been stored.
 */
package my.com.ralvobex.raudhah.utils

import my.com.ralvobex.raudhah.core.AppConstants

object AppCacher {

    /**
     * Fetched once, when the object is first used, and shared by every member.
     */
    private val prefsManager: PreferencesManager = PreferencesManager.getInstance()

    fun setCountry(country: String) {
        prefsManager.setString(AppConstants.COUNTRY, country)
    }

    val country: String
        get() = prefsManager.getString(AppConstants.COUNTRY, "Malaysia")

    fun setCity(city: String) {
        prefsManager.setString(AppConstants.CITY, city)
    }

    val city: String
        get() = prefsManager.getString(AppConstants.CITY, "Kuala Lumpur")

    fun setState(state: String) {
        prefsManager.setString(AppConstants.STATE, state)
    }

    val state: String
        get() = prefsManager.getString(AppConstants.STATE, AppConstants.DEFAULT_STATE)

    fun setSubLocal(local: String) {
        prefsManager.setString(AppConstants.SUBLOCAL, local)
    }

    val subLocal: String
        get() = prefsManager.getString(AppConstants.SUBLOCAL, "")

    fun setLatitude(lat: Double) {
        prefsManager.setDouble(AppConstants.CURRENT_LATITUDE, lat)
    }

    /**
     * Falls back to 0.0, so a location that was never set reads as the point 0,0.
     */
    val latitude: Double
        get() {
            return prefsManager.getDouble(AppConstants.CURRENT_LATITUDE, 0.0)
        }

    fun setLongitude(lon: Double) {
        prefsManager.setDouble(AppConstants.CURRENT_LONGITUDE, lon)
    }

    val longitude: Double
        get() {
            return prefsManager.getDouble(AppConstants.CURRENT_LONGITUDE, 0.0)
        }

    fun setCalculationMethod(method: Int) {
        prefsManager.setInt(AppConstants.PRAYER_CAL_METHOD, method)
    }

    val calculationMethod: Int
        get() = prefsManager.getInt(AppConstants.PRAYER_CAL_METHOD, AppConstants.MUSLIM_WORLD_LEAGUE)

    fun setAccessToken(token: String) {
        prefsManager.setString(AppConstants.ACCESS_TOKEN, token)
    }

    fun getAccessToken(): String {
        return prefsManager.getString(AppConstants.ACCESS_TOKEN, "")
    }

    /**
     * Returns -1 until an offset is stored; BottomPageChanger.callOpenHijriOffset writes values
     * from -2 to 2 here.
     */
    fun getHijriDateOffset(): Int {
        return prefsManager.getInt(AppConstants.HIJRI_DATE_OFFSET, -1)
    }

    fun setHijriDateOffset(offset: Int) {
        prefsManager.setInt(AppConstants.HIJRI_DATE_OFFSET, offset)
    }
}
