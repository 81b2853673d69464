/*
 * Wraps DeviceApi calls for device provisioning, slide loading and pairing checks, using
 * DevicePreferences for the stored device ID. generateCode and checkClaim pass straight through.
 * getSlides returns the server's slides sorted by their order field. checkPairingStatus turns the
 * server reply, a missing ID or any exception into a PairingResult.
 */
package com.valvinor.signageboard.data.repository

import com.valvinor.signageboard.data.DevicePreferences
import com.valvinor.signageboard.data.api.DeviceApi
import com.valvinor.signageboard.data.model.CheckClaimResponse
import com.valvinor.signageboard.data.model.CheckPairingStatusRequest
import com.valvinor.signageboard.data.model.GenerateCodeResponse
import com.valvinor.signageboard.data.model.PairingResult
import com.valvinor.signageboard.data.model.Slide

import jakarta.inject.Inject

class DeviceRepository @Inject constructor(
    private val api: DeviceApi,
    private val devicePreferences: DevicePreferences,
) {

    suspend fun generateCode(): GenerateCodeResponse = api.generateCode()

    suspend fun checkClaim(provisioningId: String): CheckClaimResponse =
        api.checkClaim(provisioningId)

    suspend fun getSlides(mediaId: String): List<Slide> {
        val response = api.getSlides(mediaId)
        // sortedBy is stable, so slides sharing an order value keep the sequence the server sent.
        return response.data.sortedBy { it.order }
    }

    suspend fun checkPairingStatus(): PairingResult {
        // With no stored device ID, NotPaired is returned without contacting the server.
        val deviceId = devicePreferences.deviceId
            ?: return PairingResult.NotPaired

        return try {
            val response = api.checkPairingStatus(CheckPairingStatusRequest(deviceId))

            if (response.status == "ok") {
                PairingResult.Paired
            } else {
                // Only a reply whose status is not "ok" clears the stored preferences before
                // NotPaired is reported.
                devicePreferences.clear()
                PairingResult.NotPaired
            }
        } catch (e: Exception) {
            // Network or parsing failures also give NotPaired, but they leave the preferences
            // untouched.
            PairingResult.NotPaired
        }
    }
}
