/*
 * Builds Retrofit instances for a given base URL. Each one gets a new OkHttp client with
 * two-minute read and connect timeouts, a logging interceptor and a header interceptor, and uses
 * Gson to convert responses.
 */
package com.beltetro.enxuikit_android.network

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitHelper {

    /**
     * Each call builds a new Retrofit and client. Retrofit rejects a baseUrl that does not end in
     * a slash.
     */
    fun getClient(baseUrl: String): Retrofit {
        return Retrofit.Builder().baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create()).client(getHttpClient())
            .build()
    }

    private fun getHttpClient(): OkHttpClient {
        val logging = HttpLoggingInterceptor()
        // At level NONE the logging interceptor logs nothing.
        logging.level = HttpLoggingInterceptor.Level.NONE
        return OkHttpClient.Builder().readTimeout(120, TimeUnit.SECONDS)
            .connectTimeout(120, TimeUnit.SECONDS).addInterceptor(logging).addInterceptor { chain ->
                val request = chain.request().newBuilder().addHeader("Content-Type", "application/json")
                    .build()
                chain.proceed(request)
            }.build()

    }
}
