/*
 * Fetches a playlist from an address chosen per call, building a fresh Retrofit client each time
 * with logging off, no disk cache and no Authorization header, unlike QuranService.
 */
package my.com.ralvobex.raudhah.services

import com.serjltt.moshi.adapters.FallbackOnNull
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import io.reactivex.Single

import my.com.ralvobex.raudhah.core.AppConstants
import my.com.ralvobex.raudhah.models.YtPlaylistResponse

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET
import retrofit2.http.Url

interface TubeService {

    @GET
    fun getChannelPlayList(@Url endpoint: String): Single<YtPlaylistResponse>

    companion object {
        fun create(): TubeService {

            val logging = HttpLoggingInterceptor()

            //set your desired log level
            logging.level = HttpLoggingInterceptor.Level.NONE



            val httpClient = OkHttpClient.Builder()
                .addInterceptor(logging)
                .build()

            val moshi = Moshi.Builder()
                .add(FallbackOnNull.ADAPTER_FACTORY)
                .add(KotlinJsonAdapterFactory())
                .build()


            val retrofit = Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(MoshiConverterFactory.create(moshi))
                .client(httpClient)
                .baseUrl(AppConstants.URL_YOUTUBE_CACHE)
                .build()
            return retrofit.create(TubeService::class.java)
        }
    }


}
