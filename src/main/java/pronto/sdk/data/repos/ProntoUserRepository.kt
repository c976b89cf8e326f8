/*
 * Runs account operations (client-credentials token, token refresh, password login, registration,
 * password reset, profile read and update) as fire-and-forget coroutines on one IO-dispatcher
 * scope. Client credentials and the current session are read from the preference service, and new
 * sessions are written back to it, so the token and login calls need clientId and clientSecret
 * stored first. Results reach callers only through the passed callbacks, which are invoked on an
 * IO dispatcher thread. HTTP failures from login and register are parsed from the JSON error body
 * into a code and message, with defaults kept when parsing fails.
 */
package pronto.sdk.data.repos

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import pronto.sdk.data.ApiClient
import pronto.sdk.data.api.auth.ProntoPasswordResetToApi
import pronto.sdk.data.api.auth.ProntoProfile
import pronto.sdk.data.api.auth.ProntoPutProfile
import pronto.sdk.data.api.auth.ProntoRegisterToApi
import pronto.sdk.data.persistence.ProntoPreferenceService
import retrofit2.HttpException
import timber.log.Timber

internal class ProntoUserRepository(val apiClient: ApiClient,
                                    val preferences: ProntoPreferenceService) {

    private val tag = "UserRepo"

    /**
     * Shared by every method; each call returns at once and nothing here cancels this scope.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    /**
     * Grant-type values passed as the first argument to the matching ApiClient call.
     */
    private val grantTypeCredentials = "client_credentials"
    private val grantTypeLogin = "password"
    private val grantTypeRefreshToken = "refresh_token"

    /**
     * Does nothing when either client value is missing, and failures are only logged, so any
     * stored session is left as it was.
     */
    fun getAnonymousToken() {
        scope.launch {
            val clientId = preferences.clientId.get()
            val clientSecret = preferences.clientSecret.get()
            if (clientId != null && clientSecret != null) {
                try {
                    val session = apiClient.token(grantTypeCredentials, clientId, clientSecret).await()
                    preferences.userSession.set(session)
                } catch (e: Exception) {
                    Timber.e(e, "Exception requesting anonymous token")
                }
            }
        }
    }

    fun refreshToken() {
        scope.launch {
            val clientId = preferences.clientId.get()
            val clientSecret = preferences.clientSecret.get()
            // A refresh needs an already stored session; without one, or without a refresh token
            // in it, the call is a no-op.
            val refreshToken = preferences.userSession.get()?.refreshToken
            if (refreshToken != null && clientId != null && clientSecret != null) {
                try {
                    val newSession = apiClient.refreshToken(grantTypeRefreshToken,
                            clientId,
                            clientSecret,
                            refreshToken).await()
                    preferences.userSession.set(newSession)
                } catch (e: Exception) {
                    Timber.e(e, "Exception requesting refresh token")
                }
            }
        }
    }

    fun login(email: String, password: String, success: () -> Unit,
              errorCallback: (errorCode: String, errorMessage: String) -> Unit) {
        scope.launch {
            val clientId = preferences.clientId.get()
            val clientSecret = preferences.clientSecret.get()
            if (clientId != null && clientSecret != null) {
                // These defaults reach the callback when the failure is not an HTTP error or its
                // body cannot be read. Fields are read in order, so a body like {"error":"x"} with
                // no "error_message" gives ("x", "unknown error").
                var errorCode = "unknown error"
                var errorMessage = "unknown error"
                try {
                    val session = apiClient.login(grantTypeLogin, clientId, clientSecret, email, password).await()
                    preferences.userSession.set(session)
                    Timber.v("userSession updated")
                    success()
                } catch (e: Exception) {
                    if (e is HttpException) {
                        try {
                            val jsonObjectString =
                                e.response()?.errorBody()?.string()

                            val jsonObject = JSONObject(jsonObjectString)
                            errorCode = jsonObject.getString("error")
                            errorMessage = jsonObject.getString("error_message")
                        } catch (e: Exception) {
                            // keep the defaults when the error body can't be parsed
                        }
                    }
                    errorCallback(errorCode, errorMessage)
                }
            } else {
                // Unlike the token methods, missing client credentials are reported to the caller.
                errorCallback("invalid clientId or clientSecret", "unknown error")
            }
        }
    }

    fun register(firstName: String, lastName: String, email: String, password: String, extraData: Map<String, String>,
                 success: () -> Unit, error: (errorCode: Int, errorMessage: String) -> Unit) {
        scope.launch {
            // Codes passed to the error callback: 1 for any failure, 2 when the server's nested
            // error code is 1101.
            var errorCode = 1
            var errorMessage = "unknown error"
            try {
                val api = ProntoRegisterToApi(firstName, lastName, email, password, extraData)
                apiClient.register(api).await()
                success()
            } catch (e: Exception) {
                Timber.e(e, "Exception registering")
                if (e is HttpException) {
                    try {
                        val jsonObjectString = e.response()?.errorBody()?.string()
                        // For a body {"error":{"code":1101},"message":"exists"} the callback gets
                        // (2, "exists"). If the code differs, the message is still read but the
                        // code stays 1. If "error" is not an object, both defaults remain.
                        val jsonObject = JSONObject(jsonObjectString)
                        // server code 1101: user already exists
                        if (jsonObject.getJSONObject("error").getInt("code") == 1101) {
                            errorCode = 2
                        }
                        errorMessage = jsonObject.optString("message", "unknown error")
                    } catch (e: Exception) {
                        Timber.e("failed to parse error response $e")
                    }
                }
                error(errorCode, errorMessage)
            }
        }
    }

    /**
     * Any exception, HTTP or not, leads to the same argument-less error callback.
     */
    fun resetPassword(email: String, success: () -> Unit, error: () -> Unit) {
        scope.launch {
            try {
                val api = ProntoPasswordResetToApi(email)
                apiClient.resetPassword(api).await()
                success()
            } catch (e: Exception) {
                Timber.e(e, "Exception resetting password")
                error()
            }
        }
    }

    fun getProfile(success: (profileToSee: ProntoProfile) -> Unit, error: () -> Unit) {
        scope.launch {
            try {
                val profile = apiClient.getProfile().await()
                // The callback gets the data field of the response wrapper, not the wrapper
                // itself.
                success(profile.data)
            } catch (e: Exception) {
                Timber.e(e, "Exception retrieving profile")
                error()
            }
        }
    }

    /**
     * A null profile still sends a request, with first name, last name and email all null.
     */
    fun updateProfile(updatedProfile: ProntoProfile?, success: (profileToSee: ProntoProfile) -> Unit, error: () -> Unit) {
        scope.launch {
            try {
                val profile = apiClient.updateProfile(
                    ProntoPutProfile(
                        updatedProfile?.firstName,
                        updatedProfile?.lastName,
                        updatedProfile?.email
                    )
                ).await()
                success(profile.data)
            } catch (e: Exception) {
                Timber.e(e, "Exception updating profile")
                error()
            }
        }
    }
}
