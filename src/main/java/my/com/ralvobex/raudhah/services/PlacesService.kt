/*
 * create() targets the places base and fits getNearByMosque, while createForRestuarat() targets
 * the app's API base and fits getNearbyRestaurant. Both paths are relative, so they append to the
 * base path: for example, the mosque search goes to PLACES_ENDPOINT followed by
 * maps/api/place/nearbysearch/json.
 */
package my.com.ralvobex.raudhah.services

import io.reactivex.Single

import my.com.ralvobex.raudhah.core.AppConstants
import my.com.ralvobex.raudhah.models.RestaurantResponse

import okhttp3.ResponseBody

import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Nearby places: mosques from the places search, restaurants from the app's API.
 */
interface PlacesService {

    @GET("maps/api/place/nearbysearch/json")
    fun getNearByMosque(@QueryMap parameters: MutableMap<String, String>): Single<ResponseBody>

    @GET("api/v1/restaurants/nearby")
    fun getNearbyRestaurant(
        @Query("language_id") languageId: Int,
        @Query("lat") lat: Double,
        @Query("lng") lon: Double,
        @Query("page") page: Int
    ): Single<List<RestaurantResponse>>

    companion object {
        fun create(): PlacesService = retrofitService(AppConstants.PLACES_ENDPOINT)

        fun createForRestuarat(): PlacesService = retrofitService(AppConstants.RAUDHAH_ENDPOINT)
    }
}
