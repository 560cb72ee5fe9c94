/*
 * Checks how a city and its street address map to a prayer zone code within a state, first on two
 * small hand-built states and then on the states read from the app's JSON asset. The tests expect
 * getCode to return the code, in lower case, of the locality whose comma-separated names include
 * the city, and null when none does. Some cities move to another locality's zone when the address
 * names a special area.
 */
package my.com.ralvobex.raudhah.utils

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import my.com.ralvobex.raudhah.models.Locality
import my.com.ralvobex.raudhah.models.State
import my.com.ralvobex.raudhah.models.States
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.io.File

class ZoneCodeTest {

    /**
     * Mersing appears under JHR02 and nowhere under JHR01, so the first Mersing case below can
     * only reach jhr01 through the Pulau Aur address rule.
     */
    private val johor = State("Johor", listOf(
        Locality("Pulau Aur, Pulau Pemanggil", null, "JHR01"),
        Locality("Johor Bahru, Kota Tinggi, Mersing, Kulai", null, "JHR02")))
    /**
     * Gerik and Grik both sit under PRK03 here, while PRK04 names only Temengor and Belum.
     */
    private val perak = State("Perak", listOf(
        Locality("Lenggong, Pengkalan Hulu, Grik, Gerik", null, "PRK03"),
        Locality("Temengor, Belum", null, "PRK04")))

    @Test
    fun cityGetsItsLocalitysZoneInLowerCase() {
        assertEquals("jhr02", ZoneCode.getCode(johor, "Kota Tinggi", "Jalan Besar, Kota Tinggi, Johor"))
        // Kluang belongs to no locality of this state, so the result is null and not some default
        // zone.
        assertNull(ZoneCode.getCode(johor, "Kluang", "Kluang, Johor"))
    }

    @Test
    fun specialAreaInTheAddressMovesRuleCitiesToItsZone() {
        assertEquals("jhr01", ZoneCode.getCode(johor, "Mersing", "Jeti, Pulau Aur, 86800 Mersing, Johor"))
        // The same city without Pulau Aur in its address keeps the zone it is listed under.
        assertEquals("jhr02", ZoneCode.getCode(johor, "Mersing", "Jalan Abu Bakar, 86800 Mersing, Johor"))
        // both spellings of Gerik follow the Temengor and Belum areas
        assertEquals("prk04", ZoneCode.getCode(perak, "Gerik", "Tasik temengor, 33300 Gerik, Perak"))
        assertEquals("prk04", ZoneCode.getCode(perak, "Grik", "Royal Belum, Grik, Perak"))
        // The area match ignores case, as the lower-case "temengor" above shows; an address naming
        // neither area leaves Grik in prk03.
        assertEquals("prk03", ZoneCode.getCode(perak, "Grik", "Pekan Grik, Perak"))
    }

    /** The shipped states, each picked as SplashActivity does: its name contains the admin area. */
    private val shipped = Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter(States::class.java)
        .fromJson(File("src/main/assets/state_config.json").readText())!!.states

    /**
     * Takes the first shipped state whose name contains the admin area, ignoring case; an area
     * that matches no state makes first throw NoSuchElementException.
     */
    private fun state(adminArea: String) = shipped.first { it.name.contains(adminArea, true) }

    @Test
    fun shippedStatesPlaceTownsAcrossMalaysiaAndLawasFollowsTrusan() {
        assertEquals("png01", ZoneCode.getCode(state("Pulau Pinang"), "George Town", "Lebuh Pantai, George Town, Pulau Pinang"))
        assertEquals("sbh07", ZoneCode.getCode(state("Sabah"), "Kota Kinabalu", "Jalan Tun Razak, Kota Kinabalu, Sabah"))
        assertEquals("wly02", ZoneCode.getCode(state("Labuan"), "Labuan", "Jalan Merdeka, Labuan"))
        // Lawas gives swk01 whether or not Trusan appears in the address.
        assertEquals("swk01", ZoneCode.getCode(state("Sarawak"), "Lawas", "Kampung Trusan, 98850 Lawas, Sarawak"))
        assertEquals("swk01", ZoneCode.getCode(state("Sarawak"), "Lawas", "Jalan Punang, 98850 Lawas, Sarawak"))
    }
}
