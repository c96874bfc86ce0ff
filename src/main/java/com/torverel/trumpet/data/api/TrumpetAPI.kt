/*
 * Declares two GET calls, one for the inbox and one for the global config, with Gson parsing each
 * reply into the model classes. Every caller shares one implementation that Retrofit builds.
 */
package com.torverel.trumpet.data.api

import android.content.Context
import com.torverel.trumpet.model.GlobalConfig
import com.torverel.trumpet.model.Inbox
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Url

/**
 * The messages server. Every call takes a full URL from PromoUrls.
 */
interface TrumpetAPI {
    @GET
    fun messages(@Url url: String): Call<Inbox>

    @GET
    fun config(@Url url: String): Call<GlobalConfig>

    companion object {
        @Volatile
        private var instance: TrumpetAPI? = null

        fun getInstance(context: Context): TrumpetAPI {
            // This is double-checked locking. The volatile read skips the lock once the instance
            // exists, and the second check inside the lock stops two threads from each building
            // one.
            return instance ?: synchronized(this) {
                instance ?: Retrofit.Builder()
                    // Required by Retrofit; unused, since each call passes a full URL.
                    .baseUrl("https://messages.example/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(TrumpetAPI::class.java)
                    .also { instance = it }
            }
        }
    }
}
