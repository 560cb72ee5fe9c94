package my.com.ralvobex.raudhah.services

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import io.reactivex.Observable
import io.reactivex.Single

import my.com.ralvobex.raudhah.core.AppConstants
import my.com.ralvobex.raudhah.models.PlaylistsResponse
import my.com.ralvobex.raudhah.models.YoutubeResponse

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The video playlists of the app's API.
 */
interface PlaylistService {

    @GET("api/v1/playlists")
    fun getPlaylist(): Single<PlaylistsResponse>

    @GET("api/v1/playlists/{id}")
    fun getPlaylistById(@Path("id") id: String): Observable<YoutubeResponse>

    @GET("api/v1/playlists/{id}")
    fun getPlaylistByPage(
        @Path("id") id: String,
        @Query("limit") limit: Int,
        @Query("page") page: Int
    ): Observable<YoutubeResponse>

    companion object {
        fun create(): PlaylistService {
            val moshi = Moshi.Builder()
                .add(KotlinJsonAdapterFactory())
                .build()

            return Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(MoshiConverterFactory.create(moshi))
                .client(OkHttpClient.Builder().build())
                .baseUrl(AppConstants.RAUDHAH_ENDPOINT)
                .build()
                .create(PlaylistService::class.java)
        }
    }
}
