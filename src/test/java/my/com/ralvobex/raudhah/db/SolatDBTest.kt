/*
 * Exercises SolatDB through its DAO on the database the app uses. One test stores rows and reads
 * them back by date, by date and city, and in full; the other plants a version-1 file and checks
 * that its row survives opening at the current version.
 */
package my.com.ralvobex.raudhah.db

import org.robolectric.RuntimeEnvironment
import io.reactivex.Maybe
import io.reactivex.schedulers.Schedulers
import my.com.ralvobex.raudhah.db.models.SolatTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import my.com.ralvobex.raudhah.AppTest

class SolatDBTest : AppTest() {

    private fun row(date: String, city: String, subuh: String) =
        SolatTime(0, date, "05:40", subuh, "07:05", "13:15", "16:35", "19:20", "20:30", city, "Malaysia")

    // Room refuses the main thread
    private fun <T> Maybe<T>.off(): T? = subscribeOn(Schedulers.io()).blockingGet()

    @Test
    fun storedRowsAreFoundByDateAndByDateAndCity() {
        val dao = SolatDB.getDatabase(RuntimeEnvironment.getApplication()).solatDao()
        dao.insertSolatTime(listOf(
            row("01-12-2026", "Kuala Lumpur", "05:50"),
            row("02-12-2026", "Kuala Lumpur", "05:51"),
            row("02-12-2026", "Kota Bharu", "05:41")
        )).subscribeOn(Schedulers.io()).blockingAwait()

        assertEquals("05:50", dao.findSolatTimesByDate("01-12-2026").off()!!.subuh)
        // Two rows share this date, so only the city tells them apart, and each city gets its own
        // subuh back.
        assertEquals("05:41", dao.findSolatTimesByDateAndCity("02-12-2026", "Kota Bharu").off()!!.subuh)
        assertEquals("05:51", dao.findSolatTimesByDateAndCity("02-12-2026", "Kuala Lumpur").off()!!.subuh)
        // A date with no row completes the Maybe empty, which blockingGet returns as null.
        assertNull(dao.findSolatTimesByDate("03-12-2026").off())
        assertEquals(3, dao.getSolatTimesList().off()!!.size)
    }

    @Test
    fun aVersionOneDatabaseKeepsItsRowsOnUpdate() {
        val app = RuntimeEnvironment.getApplication()
        // Plain SQLite writes the file under raudhah_dbv2 in the shape createAllTables makes,
        // before SolatDB ever opens it.
        app.openOrCreateDatabase("raudhah_dbv2", 0, null).apply {
            execSQL("CREATE TABLE `solat_times` (`ids` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date` TEXT NOT NULL, `imsak` TEXT NOT NULL, `subuh` TEXT NOT NULL, `syuruk` TEXT NOT NULL, `zohor` TEXT NOT NULL, `asar` TEXT NOT NULL, `maghrib` TEXT NOT NULL, `isyak` TEXT NOT NULL, `city` TEXT NOT NULL, `country` TEXT NOT NULL)")
            execSQL("INSERT INTO solat_times VALUES (1, '01-12-2026', '05:40', '05:50', '07:05', '13:15', '16:35', '19:20', '20:30', 'Kuala Lumpur', 'Malaysia')")
            // User version 1 makes the file look older than schema 2, so opening it must keep the
            // row rather than rebuild the table.
            version = 1
            close()
        }
        assertEquals("05:50", SolatDB.getDatabase(app).solatDao().findSolatTimesByDate("01-12-2026").off()!!.subuh)
    }
}
