/*
 * Exposes user account operations to callers: login, registration, password reset and profile
 * reads and updates go unchanged, callbacks included, to the injected user repository. Sign-out
 * and the login check work directly on the session stored in the preference service. Results reach
 * callers only through the success and error callbacks, whose error shape differs per operation.
 */
package pronto.sdk.user

import org.koin.core.component.inject
import pronto.sdk.data.ApiClient
import pronto.sdk.data.api.auth.ProntoProfile
import pronto.sdk.data.api.auth.ProntoUserSession
import pronto.sdk.data.persistence.ProntoPreferenceService
import pronto.sdk.data.repos.ProntoUserRepository
import pronto.sdk.di.CustomKoinComponent

class ProntoUserManager: CustomKoinComponent {

    private val apiClient: ApiClient by inject()
    private val preferences: ProntoPreferenceService by inject()
    private val userRepo: ProntoUserRepository by inject()


    fun login(
        email: String,
        password: String,
        success: () -> Unit,
        error: (String, String) -> Unit
    ) {
        userRepo.login(email, password, success, error)
    }

    fun register(
        firstName: String,
        lastName: String,
        email: String,
        password: String,
        extraData: Map<String, String>,
        success: () -> Unit,
        error: (Int, String) -> Unit
    ) {
        userRepo.register(firstName, lastName, email, password, extraData, success, error)
    }

    fun resetPassword(
        email: String,
        success: () -> Unit,
        error: () -> Unit
    ) {
        userRepo.resetPassword(email, success, error)
    }

    fun getProfile(
        success: (ProntoProfile) -> Unit,
        error: () -> Unit
    ) {
        userRepo.getProfile(success, error)
    }

    fun updateProfile(
        updatedProfile: ProntoProfile?,
        success: (ProntoProfile) -> Unit,
        error: () -> Unit
    ) {
        // A null profile is forwarded as is; this class does not check it.
        userRepo.updateProfile(updatedProfile, success, error)
    }

    /*
    * Sign out user.
    * Deletes the stored user session.
    * */
    fun clearData() {
        // After this, isLoggedIn returns false until a session is stored again.
        preferences.userSession.delete()
    }

    /**
     * True only when a session is stored and it has a refresh token; no session, or a stored
     * session whose refreshToken is null, both give false.
     */
    fun isLoggedIn(): Boolean {

        val userSession: ProntoUserSession? = preferences.userSession.get()
        userSession?.let {
            if (it.refreshToken == null) {
                return false
            }
        } ?: run {
            return false
        }

        return true
    }
}
