/*
 * One service on the app's API base. getPlaylistById and getPlaylistByPage call the same path, and
 * the latter adds limit and page query parameters. Each Observable emits one parsed response, then
 * completes.
 */
package my.com.ralvobex.raudhah.services

import io.reactivex.Observable
import io.reactivex.Single

import my.com.ralvobex.raudhah.core.AppConstants
import my.com.ralvobex.raudhah.models.PlaylistsResponse
import my.com.ralvobex.raudhah.models.YoutubeResponse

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
        fun create(): PlaylistService = retrofitService(AppConstants.RAUDHAH_ENDPOINT)
    }
}
