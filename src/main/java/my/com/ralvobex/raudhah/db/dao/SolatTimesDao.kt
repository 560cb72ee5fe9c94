/*
 * Defines the Room queries and writes for the solat_times table. They look up stored prayer times
 * by date, city or country, and insert, update or clear rows. No query or write runs until its
 * RxJava result is subscribed to.
 */
package my.com.ralvobex.raudhah.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import io.reactivex.Completable
import io.reactivex.Maybe
import my.com.ralvobex.raudhah.db.models.SolatTime

@Dao
interface SolatTimesDao {

    /**
     * Completes without a value when no row has that date, and the date must match the stored
     * string exactly.
     */
    @Query("SELECT * FROM solat_times WHERE date = :currentDate")
    fun findSolatTimesByDate(currentDate: String): Maybe<SolatTime>

    @Query("SELECT * FROM solat_times")
    fun getSolatTimesList(): Maybe<List<SolatTime>>

    /**
     * Several rows can share a country, but this returns only one of them.
     */
    @Query("SELECT * FROM solat_times WHERE country = :countryName")
    fun findSolatTimesByCountryName(countryName: String): Maybe<SolatTime>

    @Query("SELECT * FROM solat_times WHERE date = :currentDate AND city = :city")
    fun findSolatTimesByDateAndCity(currentDate: String, city:String): Maybe<SolatTime>

    @Query("SELECT * FROM solat_times WHERE date = :currentDate AND country = :countryName")
    fun findSolatTimesByDateAndCountry(currentDate: String, countryName:String): Maybe<SolatTime>

    @Insert
    fun insertSolatTime(time: SolatTime): Completable

    @Insert
    fun insertSolatTime(time : List<SolatTime>): Completable

    @Update
    fun updateSolatTime(time: SolatTime): Completable

    @Query("DELETE FROM solat_times")
    fun deleteAllTimes(): Completable

    @Delete
    fun deleteSolatTime(time: SolatTime): Completable

}
