/*
 * Declares a Retrofit service that fetches a JSON config from a fixed path.
 */
package com.beltetro.enxuikit_android.network

import com.google.gson.JsonObject
import retrofit2.http.GET

// API service
interface ApiClient {

    @GET("/config/index.json")
    suspend fun getEmbedSetting(): JsonObject?

}
