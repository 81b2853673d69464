/*
 * Declares the suspending Retrofit calls the client makes: get a code, poll a provisioning claim,
 * post its device id to the public heartbeat, and fetch slides for one media item.
 */
package com.valvinor.signageboard.data.api

import com.valvinor.signageboard.data.model.CheckClaimResponse
import com.valvinor.signageboard.data.model.CheckPairingStatusRequest
import com.valvinor.signageboard.data.model.CheckPairingStatusResponse
import com.valvinor.signageboard.data.model.GenerateCodeResponse
import com.valvinor.signageboard.data.model.SlidesResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface DeviceApi {
    /**
     * Each path starts with a slash, so Retrofit resolves it from the host root and drops any path
     * in the base URL.
     */
    @POST("/api/v1/devices/generate-code")
    suspend fun generateCode(): GenerateCodeResponse
 
    /**
     * Retrofit URL-encodes the id into this path segment.
     */
    @GET("/api/v1/devices/check-claim/{provisioningId}")
    suspend fun checkClaim(@Path("provisioningId") provisioningId: String): CheckClaimResponse

    @POST("/api/v1/devices/heartbeat-public")
    suspend fun checkPairingStatus(@Body request: CheckPairingStatusRequest): CheckPairingStatusResponse

    @GET("/api/v1/media/{mediaId}/slides")
    suspend fun getSlides(@Path("mediaId") mediaId: String): SlidesResponse
}
