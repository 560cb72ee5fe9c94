/*
 * create ties no method to a source: every path is relative and is simply appended to whatever
 * base URL it gets. A caller must therefore pair v1/calendar and v1/calendarByCity, v1/solat, or
 * index.php with the base that serves that path. Each call returns an Observable that emits one
 * parsed response and completes.
 */
package my.com.ralvobex.raudhah.services

import io.reactivex.Observable

import my.com.ralvobex.raudhah.models.AladhanResponse
import my.com.ralvobex.raudhah.models.DirectJakimResponse
import my.com.ralvobex.raudhah.models.JakimResponse

import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The three prayer-time sources; each is created with its own base URL.
 */
interface PrayerTimesService {

    /**
     * lat and lon are typed Any and sent through toString, so a Double 3.139003 and the String
     * "3.139003" produce the same query.
     */
    @GET("v1/calendar")
    fun getPrayerTimesMonthly(
        @Query("latitude") lat: Any,
        @Query("longitude") lon: Any,
        @Query("method") method: Int,
        @Query("month") month: Int,
        @Query("year") year: Int,
        @Query("timezonestring") timezone: String
    ): Observable<AladhanResponse>

    @GET("v1/calendarByCity")
    fun getPrayerTimesDaily(
        @Query("city") city: String,
        @Query("country") country: String,
        @Query("method") method: Int
    ): Observable<AladhanResponse>

    @GET("v1/solat")
    fun getMalaysiaMontlyPrayerTimes(
        @Query("zon") zon: String,
        @Query("tahun") tahun: Int,
        @Query("bulan") bulan: Int
    ): Observable<JakimResponse>

    @GET("index.php")
    fun getDirectJakimTimes(
        @Query("r") path: String,
        @Query("period") period: String,
        @Query("zone") zones: String,
        @Query("month") month: Int
    ): Observable<DirectJakimResponse>

    companion object {
        fun create(baseUrl: String): PrayerTimesService = retrofitService(baseUrl)
    }
}
