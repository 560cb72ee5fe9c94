package my.com.ralvobex.raudhah.services

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import io.reactivex.Single

import my.com.ralvobex.raudhah.core.AppConstants
import my.com.ralvobex.raudhah.models.RestaurantResponse

import okhttp3.OkHttpClient
import okhttp3.ResponseBody

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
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
        fun create(): PlacesService = build(AppConstants.PLACES_ENDPOINT)

        fun createForRestuarat(): PlacesService = build(AppConstants.RAUDHAH_ENDPOINT)

        private fun build(baseUrl: String): PlacesService {
            val moshi = Moshi.Builder()
                .add(KotlinJsonAdapterFactory())
                .build()

            return Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(MoshiConverterFactory.create(moshi))
                .client(OkHttpClient.Builder().build())
                .baseUrl(baseUrl)
                .build()
                .create(PlacesService::class.java)
        }
    }
}
