/*
 * Builds the OAuth token request and gives read and write access to the user session held in the
 * injected preference service. getAuthRequest reads that same stored session, so storing one with
 * a refresh token through prontoUserSession moves the next request from the client credentials
 * grant to the refresh token grant, and deleting it moves it back.
 */
package pronto.sdk.private_

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.koin.core.component.inject
import pronto.sdk.data.api.auth.ProntoUserSession
import pronto.sdk.data.persistence.ProntoPreferenceService
import pronto.sdk.di.CustomKoinComponent

internal class ProntoAuthManager: CustomKoinComponent {

    private val preferences: ProntoPreferenceService by inject()

    /**
     * The getter casts the stored value to a non-null type, so reading it when no session is
     * stored throws instead of returning null.
     */
    var prontoUserSession: ProntoUserSession
        get() = preferences.userSession.get() as ProntoUserSession
        set(userSession) = preferences.userSession.set(userSession)

    fun deleteProntoUserSession() { preferences.userSession.delete() }

    fun getAuthRequest(): Request {
        val refreshToken: String? = preferences.userSession.get()?.refreshToken

        val json = JSONObject()
        json.put("client_id", preferences.clientId.get())
        json.put("client_secret", preferences.clientSecret.get())
        // Without a stored refresh token the client credentials grant is used
        if(refreshToken == null) {
            json.put("grant_type", "client_credentials")
        }
        else {
            json.put("grant_type", "refresh_token")
            json.put("refresh_token", refreshToken)
        }
        // The credentials and grant are sent as a JSON body, not form-encoded.
        val requestBody = json.toString()
        val type = "application/json; charset=utf-8".toMediaTypeOrNull()

        return Request.Builder()
            .url("https://api.example/oauth/v2/token")
            .post(requestBody.toRequestBody(type))
            .build()
    }
}
