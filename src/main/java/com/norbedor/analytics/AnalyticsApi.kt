/*
 * Retrofit interface that POSTs a JSON string body to the root path of whatever base URL the
 * caller sets.
 */
package com.norbedor.analytics

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface AnalyticsApi {
    @Headers("Content-Type: application/json")
    @POST("/")
    fun sendPayload(@Body payload: String): Call<Unit>

    companion object
}
