/*
 * Retrofit interface that fetches an audio file from a URL supplied at call time. @Streaming
 * returns the body without buffering it in memory, so the caller reads it as a stream and must
 * close it. download() builds a client with 120-second timeouts. No converter is added because
 * ResponseBody needs none.
 */
package my.com.ralvobex.raudhah.services

import java.util.concurrent.TimeUnit

import my.com.ralvobex.raudhah.core.AppConstants

import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

interface DownloadService {

    @Streaming
    @GET
    fun downloadAudioFile(@Url filelink: String ): Call<ResponseBody>

    companion object {

        private const val TIME_OUT = (60 * 2).toLong()

        fun download(): DownloadService {

            val interceptor = HttpLoggingInterceptor()
            interceptor.level = HttpLoggingInterceptor.Level.NONE

            val client = OkHttpClient.Builder()
                .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
                .addInterceptor(interceptor)
                .build()

            val retrofit = Retrofit.Builder()
                .client(client)
                .baseUrl(AppConstants.RAUDHAH_ENDPOINT)
                .build()
            return retrofit.create(DownloadService::class.java)
        }
    }
}
