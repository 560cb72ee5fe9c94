/*
 * Retrofit interface that requests an OAuth access token. It sends a form-encoded POST of grant
 * type, client id and secret and returns an RxJava Single of the parsed response. create() builds
 * a new OkHttp client, Moshi instance and Retrofit instance against AppConstants.RAUDHAH_ENDPOINT
 * on every call. The response body is read as AuthData wrapping Data.
 */
package my.com.ralvobex.raudhah.services

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import io.reactivex.Single

import java.util.concurrent.TimeUnit

import my.com.ralvobex.raudhah.core.AppConstants

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface AuthService {

    @FormUrlEncoded
    @POST("api/v1/oauth/token")
    fun getAccessToken(
        @Field("grant_type") grant_type: String,
        @Field("client_id") client_id: Int,
        @Field("client_secret") client_secret: String
    ): Single<AuthData>

    /**
     * generateAdapter pairs this class with AuthService_AuthDataJsonAdapter. Data is not
     * annotated, so KotlinJsonAdapterFactory handles it by reflection.
     */
    @JsonClass(generateAdapter = true)
    data class AuthData(
        val data: Data
    )

    /**
     * Property names are the JSON keys as written, so they must keep their snake_case spelling.
     */
    data class Data(
        val token_type: String,
        val expires_in: Int,
        val access_token: String
    )

    companion object {
        // 120 seconds, applied to connect, read and write alike.
        private val TIME_OUT: Long = 2 * 60L

        fun create(): AuthService {

            val interceptor = HttpLoggingInterceptor()
            // Level NONE makes the logging interceptor record nothing.
            interceptor.level = HttpLoggingInterceptor.Level.NONE

            val client = OkHttpClient.Builder()
                    .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                    .readTimeout(TIME_OUT, TimeUnit.SECONDS)
                    .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
                    .addInterceptor(interceptor).build()

            val moshi = Moshi.Builder()
                    .add(KotlinJsonAdapterFactory())
                    .build()

            val retrofit = Retrofit.Builder()
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(MoshiConverterFactory.create(moshi))
                    .client(client)
                    .baseUrl(AppConstants.RAUDHAH_ENDPOINT)
                    .build()
            return retrofit.create(AuthService::class.java)

        }
    }
}
