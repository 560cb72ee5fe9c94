/*
 * Declares Retrofit endpoints for surahs, juzs, duas, tazkirah and words of wisdom, each returning
 * an RxJava Single, and builds the service that calls them. create wires a shared disk cache, a
 * silent logging interceptor and AuthInterceptor into OkHttp, and gives Retrofit a Moshi converter
 * that turns JSON null strings into empty strings. AuthInterceptor reads the stored access token
 * once, when create builds it, so a token saved afterwards only reaches requests made through a
 * later create call.
 */
package my.com.ralvobex.raudhah.services

import android.content.Context

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import io.reactivex.Single

import my.com.ralvobex.raudhah.core.AppConstants
import my.com.ralvobex.raudhah.models.DuaaDetails
import my.com.ralvobex.raudhah.models.DuaaResponse
import my.com.ralvobex.raudhah.models.JuzModel
import my.com.ralvobex.raudhah.models.JuzsResponse
import my.com.ralvobex.raudhah.models.SurahModel
import my.com.ralvobex.raudhah.models.SurahResponse
import my.com.ralvobex.raudhah.models.TazkirahResponse
import my.com.ralvobex.raudhah.models.WordsResponse
import my.com.ralvobex.raudhah.utils.PreferencesManager

import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface QuranService {

    @GET("api/v1/surahs")
    fun getAllSurah(
    ):Single<SurahResponse>

    /**
     * The language_id=2 query is fixed in the template, so every call sends it and callers cannot
     * pick another value; Retrofit fills {id} from the argument.
     */
    @GET("api/v1/surahs/{id}?language_id=2")
    fun getSurah(
        @Path("id") id: Int,
    ):Single<SurahModel>

    @GET("api/v1/juzs")
    fun getAllJuzs(
    ):Single<JuzsResponse>

    @GET("api/v1/juzs/{id}?language_id=2")
    fun getJuzs(
        @Path("id") id: Int,
    ):Single<JuzModel>


    @GET("api/v1/doa/list/")
    fun getAllDoa(
    ):Single<List<DuaaResponse>>


    @GET("api/v1/doa/list/{id}")
    fun getDoaById(
        @Path("id") id: Int,
    ):Single<DuaaDetails>


    /**
     * page goes out as a ?page= query parameter, and getWordsOfWisdom below does the same.
     */
    @GET("api/v1/tazkirahs")
    fun getTazkirah(
        @Query("page") page: Int,
    ):Single<TazkirahResponse>


    @GET("api/v1/kata_mutiara")
    fun getWordsOfWisdom(
        @Query("page") page: Int,
    ):Single<WordsResponse>
    companion object {
        // One disk cache serves every client, since two caches may not share a directory.
        private var sharedCache: Cache? = null

        // Builds a new client and Retrofit instance on every call, over the one disk cache. The
        // cache lives in the app's cache directory, which is the only thing context is used for.
        fun create(context:Context): QuranService {

            val cacheDir = context.cacheDir

            // 10 * 1024 * 1024 = 10,485,760 bytes, widened to Long for Cache.
            val cacheSize = 10 * 1024 * 1024 // 10 MB
            // Only the first call creates the cache; later calls reuse it and ignore their own
            // context's cache directory.
            val cache = sharedCache ?: Cache(cacheDir, cacheSize.toLong()).also { sharedCache = it }

            val logging = HttpLoggingInterceptor()

            // At NONE the interceptor logs nothing, so requests and responses are never printed.
            logging.level = HttpLoggingInterceptor.Level.NONE

            val httpClientV2 =  OkHttpClient.Builder()
                .cache(cache)
                .addInterceptor(logging)
                .addInterceptor(AuthInterceptor())
                .build()


            // Moshi asks adapters in the order they were added, so the String adapter is used
            // ahead of the reflection factory for String fields.
            val moshi = Moshi.Builder()
                .add(NULL_TO_EMPTY_STRING_ADAPTER)
                .add(KotlinJsonAdapterFactory())
                .build()

            val retrofit = Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(MoshiConverterFactory.create(moshi))
                .client(httpClientV2)
                .baseUrl(AppConstants.RAUDHAH_ENDPOINT)
                .build()
            return retrofit.create(QuranService::class.java)
        }

        // Only reading is covered; for example {"name": null} gives name = "" instead of failing
        // on a non-null String property.
        object NULL_TO_EMPTY_STRING_ADAPTER {
            @FromJson
            fun fromJson(reader: JsonReader): String {
                // nextString also returns numbers in string form, while objects, arrays and
                // booleans make it throw.
                if (reader.peek() != JsonReader.Token.NULL) {
                    return reader.nextString()
                }
                // The null token must be consumed so the reader moves past it before returning.
                reader.nextNull<Any>()
                return ""
            }
        }
    }

    class AuthInterceptor internal constructor() : Interceptor {
        val token: String
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            val builder = request.newBuilder()

            //check valid token & add to header
            if (!token.isNullOrEmpty()) {
                // header replaces any existing value while addHeader appends, so a request already
                // carrying Content-Type would carry two; 60*5 gives max-age=300 seconds.
                builder.header("Authorization", token)
                    .addHeader("Content-Type", "application/json; charset=utf-8")
                    .header("Cache-Control","public, max-age=" + 60*5); // 5 minutes cache
                return chain.proceed(builder.build())
            }

            //continue request
            return chain.proceed(builder.build())
        }

        init {
            val preferencesManager: PreferencesManager = PreferencesManager.getInstance()
            // The empty default when no token is saved makes intercept skip all three headers and
            // send the request as it came.
            token = preferencesManager.getString(AppConstants.ACCESS_TOKEN, "")
        }
    }

}
