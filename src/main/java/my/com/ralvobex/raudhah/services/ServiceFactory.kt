/*
 * Being inline and reified, it takes T's class at each call site. Each call builds its own Moshi
 * and OkHttpClient, so services share no connection pool. baseUrl must end in "/", as every
 * AppConstants endpoint does, or Retrofit throws.
 */
package my.com.ralvobex.raudhah.services

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * A Retrofit service of type T at baseUrl, with RxJava 2 calls and Moshi JSON.
 */
inline fun <reified T> retrofitService(baseUrl: String): T {
    val moshi = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build()

    return Retrofit.Builder()
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .client(OkHttpClient.Builder().build())
        .baseUrl(baseUrl)
        .build()
        .create(T::class.java)
}
