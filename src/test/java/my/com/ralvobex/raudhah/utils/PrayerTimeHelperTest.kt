/*
 * Checks two jobs of the prayer-time helper: choosing a calculation method from a country name,
 * and turning e-solat dates and times into the stored dd-MM-yyyy and HH:mm forms.
 */
package my.com.ralvobex.raudhah.utils

import my.com.ralvobex.raudhah.core.AppConstants
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PrayerTimeHelperTest {

    private val helper = PrayerTimeHelper.getInstance()

    @Test
    fun countryPicksItsCalculationMethod() {
        assertEquals(AppConstants.KARACHI_UNI_ISLAMIC_SCIENCES, helper.getPrayerMethods("Pakistan"))
        assertEquals(AppConstants.GULF_REGION, helper.getPrayerMethods("United Arab Emirates"))
        // Lower-case "oman" still maps to the Gulf method, so the country match ignores case.
        assertEquals(AppConstants.GULF_REGION, helper.getPrayerMethods("oman"))
        assertEquals(AppConstants.SINGAPORE_MAJLIS_UGAMA_ISLAM, helper.getPrayerMethods("Singapore"))
        assertEquals(AppConstants.MUSLIM_WORLD_LEAGUE, helper.getPrayerMethods("United Kingdom"))
        // A country with no listed method and a null country both fall back to the Muslim World
        // League method.
        assertEquals(AppConstants.MUSLIM_WORLD_LEAGUE, helper.getPrayerMethods(null))
    }

    @Test
    fun esolatDatesAndTimesBecomeTheStoredForm() {
        assertEquals("05-01-2020", helper.convertToStandardDate("05-Jan-2020"))
        // Malay month abbreviations parse as well: "Ogo" becomes month 08.
        assertEquals("17-08-2020", helper.convertToStandardDate("17-Ogo-2020"))
        // The seconds are dropped from the time.
        assertEquals("05:48", helper.convertToStandardTime("05:48:00"))
    }
}
