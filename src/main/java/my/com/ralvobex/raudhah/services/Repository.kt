/*
 * Gives the app one stateless entry point for each remote call: every function builds the matching
 * service through its create method and returns that service's Rx stream for the caller to
 * subscribe to. Prayer time calls reuse PrayerTimesService against three base URLs and return
 * Observable, while token, Quran, playlist and place calls return Single apart from the two
 * playlist lookups. No client or result is kept here, so repeated calls build repeated services.
 */
package my.com.ralvobex.raudhah.services

import android.content.Context

import io.reactivex.Observable
import io.reactivex.Single

import my.com.ralvobex.raudhah.core.AppConstants
import my.com.ralvobex.raudhah.models.AladhanResponse
import my.com.ralvobex.raudhah.models.DirectJakimResponse
import my.com.ralvobex.raudhah.models.DuaaDetails
import my.com.ralvobex.raudhah.models.DuaaResponse
import my.com.ralvobex.raudhah.models.JakimResponse
import my.com.ralvobex.raudhah.models.JuzModel
import my.com.ralvobex.raudhah.models.JuzsResponse
import my.com.ralvobex.raudhah.models.PlaylistsResponse
import my.com.ralvobex.raudhah.models.RestaurantResponse
import my.com.ralvobex.raudhah.models.SurahModel
import my.com.ralvobex.raudhah.models.SurahResponse
import my.com.ralvobex.raudhah.models.TazkirahResponse
import my.com.ralvobex.raudhah.models.WordsResponse
import my.com.ralvobex.raudhah.models.YoutubeResponse
import my.com.ralvobex.raudhah.models.YtPlaylistResponse

import okhttp3.ResponseBody

object Repository  {
    /**
     * The AuthData is returned as is and not stored here; QuranService's interceptor reads the
     * token from preferences, so it reaches Quran requests only after the caller saves it there
     * and a new client is created.
     */
    fun getAccessToken(grantType: String, clientId: Int, clientSecret: String): Single<AuthService.AuthData> {
        return AuthService.create().getAccessToken(
            grantType,
            clientId,
            clientSecret
        )
    }

    /**
     * lat and lon are typed Any and forwarded untouched, so whatever form the caller passes is
     * what the service receives.
     */
    fun getPrayerTimesMonthly(
        lat: Any,
        lon: Any,
        method: Int,
        month: Int,
        year: Int,
        timezone: String
    ): Observable<AladhanResponse> {
        return PrayerTimesService.create(AppConstants.ALADHAN_ENDPOINT)
            .getPrayerTimesMonthly(lat, lon, method, month, year, timezone)
    }

    fun getPrayerTimesDaily(
        city: String,
        country: String,
        method: Int
    ): Observable<AladhanResponse> {
        return PrayerTimesService.create(AppConstants.ALADHAN_ENDPOINT)
            .getPrayerTimesDaily(city, country, method)
    }

    fun getMalaysiaPrayerTimes(
        zon: String,
        tahun: Int,
        bulan: Int
    ): Observable<JakimResponse> {
        return PrayerTimesService.create(AppConstants.MALAYSIA_PRAYER_ENDPOINT)
            .getMalaysiaMontlyPrayerTimes(zon, tahun, bulan)
    }

    /**
     * The path and the "month" period are fixed here; only zones and month vary per call.
     */
    fun getDirectJakim(zones: String, month: Int): Observable<DirectJakimResponse> {
        return PrayerTimesService.create(AppConstants.JAKIM_ENDPOINT)
            .getDirectJakimTimes("esolatApi/takwimsolat", "month", zones, month)
    }

    fun getAllPlaylist(): Single<PlaylistsResponse>{
        return PlaylistService.create().getPlaylist()
    }

    fun getPlaylistById(id:String): Observable<YoutubeResponse>{
        return PlaylistService.create().getPlaylistById(id)
    }

    /**
     * limit and page are forwarded as given for paging through one playlist.
     */
    fun getPlaylistByPage(id:String, limit: Int, page: Int): Observable<YoutubeResponse>{
        return PlaylistService.create().getPlaylistByPage(id, limit, page)
    }


    /**
     * Every Quran call builds a new client over the one shared cache through QuranService.create,
     * and the stored token is read at that moment.
     */
    fun getAllSurah(context: Context): Single<SurahResponse> {
        return QuranService.create(context).getAllSurah()
    }

    fun getSurah(context: Context, id: Int): Single<SurahModel> {
        return QuranService.create(context).getSurah(id)
    }

    fun getAllJuzs(context: Context): Single<JuzsResponse> {
        return QuranService.create(context).getAllJuzs()
    }

    fun getJuzs(context: Context, id: Int): Single<JuzModel> {
        return QuranService.create(context).getJuzs(id)
    }

    fun getAllDoa(context: Context): Single<List<DuaaResponse>> {
        return QuranService.create(context).getAllDoa()
    }

    fun getDoaById(context: Context, id: Int): Single<DuaaDetails> {
        return QuranService.create(context).getDoaById(id)
    }

    fun getTazkirah(context: Context, page: Int): Single<TazkirahResponse> {
        return QuranService.create(context).getTazkirah(page)
    }


    /**
     * Named getWords here but forwards to getWordsOfWisdom, with page sent as the page query.
     */
    fun getWords(context: Context, page: Int): Single<WordsResponse> {
        return QuranService.create(context).getWordsOfWisdom(page)
    }

    /**
     * Retrofit resolves a relative url against TubeService's base URL, while an absolute one
     * replaces it.
     */
    fun getChannelPlaylist(url: String): Single<YtPlaylistResponse>{
        return TubeService.create().getChannelPlayList(url)
    }

    /*****
     * Service to get nearby mosque.
     * */

    fun getNearByMosque(parameters: MutableMap<String, String>): Single<ResponseBody>{
        // The whole map is forwarded, and the raw ResponseBody comes back unparsed for the caller
        // to read.
        return PlacesService.create().getNearByMosque(parameters)
    }

    fun getNearbyRestaurant(languageId: Int, lat: Double, lon: Double, page: Int): Single<List<RestaurantResponse>>{
        // Uses a separate factory, createForRestuarat, from the one used for mosques.
        return PlacesService.createForRestuarat().getNearbyRestaurant(languageId, lat, lon, page)
    }

}
