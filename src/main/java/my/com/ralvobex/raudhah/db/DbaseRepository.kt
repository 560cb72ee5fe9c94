/*
 * Wraps the Room DAO for stored prayer times in RxJava streams. Each query runs on the IO
 * scheduler and delivers its result on the Android main thread. One shared instance is built
 * lazily through the companion and takes its database from the application object, so that object
 * must exist before first use. Two read methods turn each stored day into seven named entries in a
 * fixed order. The rest pass the DAO's Maybe or Completable through with only the threads changed.
 */
package my.com.ralvobex.raudhah.db

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import my.com.ralvobex.raudhah.core.AppConstants
import my.com.ralvobex.raudhah.core.RaudhahApp
import my.com.ralvobex.raudhah.db.dao.SolatTimesDao
import my.com.ralvobex.raudhah.db.models.SolatTime
import my.com.ralvobex.raudhah.models.PrayerWithDate

class DbaseRepository {

    /**
     * solatDao below is initialised from this value, so this property must stay declared first.
     */
    private val database: SolatDB = RaudhahApp.instance.getSolatDatabase()
    private val solatDao: SolatTimesDao = database.solatDao()

    /**
     * Each stored row becomes seven PrayerWithDate entries in the order imsak, subuh, syuruk,
     * zohor, asar, maghrib, isyak, each carrying that row's date. For example, three rows give 21
     * entries, grouped row by row in the order the DAO returns them. Because the flatMap comes
     * after observeOn, this expansion runs on the main thread, not the IO thread.
     */
    fun getAllTimes(): Maybe<List<PrayerWithDate>> {
        return solatDao
            .getSolatTimesList()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .flatMap { results ->
                Maybe.just(results).map { item ->
                    mutableListOf<PrayerWithDate>().also {
                        item.forEach { time ->
                            it.add(PrayerWithDate(AppConstants.IMSAK, time.imsak, time.date))
                            it.add(PrayerWithDate(AppConstants.SUBUH, time.subuh, time.date))
                            it.add(PrayerWithDate(AppConstants.SYURUK, time.syuruk, time.date))
                            it.add(PrayerWithDate(AppConstants.ZOHOR, time.zohor, time.date))
                            it.add(PrayerWithDate(AppConstants.ASAR, time.asar, time.date))
                            it.add(PrayerWithDate(AppConstants.MAGHRIB, time.maghrib, time.date))
                            it.add(PrayerWithDate(AppConstants.ISYAK, time.isyak, time.date))
                        }
                    }
                }
            }
    }

    /**
     * This is the same query as getAllTimes, but the rows are returned unexpanded.
     */
    fun getRawAvailableSolatTimes(): Maybe<List<SolatTime>> {
        return solatDao
            .getSolatTimesList()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
    }

    /**
     * The write happens only once a subscriber attaches. Completion is then signalled on the main
     * thread.
     */
    fun addSolatTimesToDb(time: SolatTime): Completable {
        return solatDao
            .insertSolatTime(time)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
    }

    /**
     * This overload inserts a whole list through the DAO's list insert, with the same threading as
     * the single-row version.
     */
    fun addSolatTimesToDb(time: List<SolatTime>): Completable {
        return solatDao
            .insertSolatTime(time)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
    }

    /**
     * The DAO matches the row to change from the passed SolatTime.
     */
    fun updateSolatTimesOnDb(time: SolatTime): Completable {
        return solatDao
            .updateSolatTime(time)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
    }

    /**
     * This removes every stored row. Afterwards the read methods find nothing until new rows are
     * added.
     */
    fun deleteAllSolatTimes(): Completable{
        return solatDao
            .deleteAllTimes()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
    }

    /**
     * The stream completes without a value when the DAO finds no row for the date.
     */
    fun findTimesByDate(currentDate: String): Maybe<SolatTime> {
        return solatDao
            .findSolatTimesByDate(currentDate)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
    }

    /**
     * This gives the same seven-entry expansion as getAllTimes, but for the one row matching the
     * date. If no row matches, the stream completes empty instead of emitting an empty list,
     * because flatMap is never reached.
     */
    fun parseTimesByDateToList(currentDate: String): Maybe<List<PrayerWithDate>> {
        return solatDao
            .findSolatTimesByDate(currentDate)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .flatMap { result ->
                Maybe.just(result).map {item ->
                    mutableListOf<PrayerWithDate>().also {
                        it.add(PrayerWithDate(AppConstants.IMSAK, item.imsak, item.date))
                        it.add(PrayerWithDate(AppConstants.SUBUH, item.subuh, item.date))
                        it.add(PrayerWithDate(AppConstants.SYURUK, item.syuruk, item.date))
                        it.add(PrayerWithDate(AppConstants.ZOHOR, item.zohor, item.date))
                        it.add(PrayerWithDate(AppConstants.ASAR, item.asar, item.date))
                        it.add(PrayerWithDate(AppConstants.MAGHRIB, item.maghrib, item.date))
                        it.add(PrayerWithDate(AppConstants.ISYAK, item.isyak, item.date))
                    }
                }
            }
    }

    /**
     * This is a lookup by country alone, so one row is chosen by the DAO's query rather than by
     * date.
     */
    fun findTimesByCountry(country: String): Maybe<SolatTime> {
        return solatDao
            .findSolatTimesByCountryName(country)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
    }

    /**
     * This narrows the lookup to a row that matches both the date and the country.
     */
    fun findTimesByDateAndCountry(currentDate: String, country: String): Maybe<SolatTime> {
        return solatDao
            .findSolatTimesByDateAndCountry(currentDate, country)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
    }

    /**
     * This matches on the date and the city instead of the country.
     */
    fun findTimesByDateAndCity(currentDate: String, city: String): Maybe<SolatTime> {
        return solatDao
            .findSolatTimesByDateAndCity(currentDate, city)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
    }

    companion object {
        @Volatile private var instance: DbaseRepository? = null

        fun getInstance() =
            instance ?: synchronized(this) {
                // The second null check inside the lock stops two threads that both saw null from
                // each building a repository.
                instance ?: DbaseRepository().also { instance = it }
            }
    }
}
