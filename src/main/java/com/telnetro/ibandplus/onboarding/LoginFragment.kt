/*
 * Collects an email and password, checks them with the injected Validate, signs in through
 * ProntoUserManager, then fetches the profile and stores it as a User in PreferenceService before
 * telling the host activity through Callback. Login and profile results arrive in callbacks that
 * hop back to the UI thread through context.runOnUiThread before touching views. The loading state
 * goes to the activity when it is a LoaderActivity, and otherwise to this layout's own progress
 * bar. Injection in onCreate must run before any click handler reads preferenceService or
 * validate.
 */
package com.telnetro.ibandplus.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.telnetro.ibandplus.Logger
import com.telnetro.ibandplus.LoaderActivity
import com.telnetro.ibandplus.R
import com.telnetro.ibandplus.data.model.api.User
import com.telnetro.ibandplus.data.persistence.PreferenceService
import com.telnetro.ibandplus.iBandApplication
import com.google.android.material.textfield.TextInputLayout

import javax.inject.Inject

import org.jetbrains.anko.runOnUiThread

import pronto.sdk.user.ProntoUserManager

class LoginFragment : Fragment() {
    @Inject
    lateinit var preferenceService: PreferenceService

    @Inject
    lateinit var validate: Validate

    var callback: Callback? = null

    /**
     * Injection happens here, so the lateinit fields are set before onViewCreated wires the
     * listeners; the cast expects the application to be an iBandApplication.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (activity?.application as iBandApplication).appComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The host activity becomes the callback target only when it implements Callback,
        // otherwise this stays null.
        callback = activity as? Callback

        requireView().findViewById<Button>(R.id.login).setOnClickListener {
            // Both fields are validated before any network call, and the loading indicator appears
            // only once validation passes.
            if (isValid()) {
                showLoading(true)
                val email = requireView().findViewById<TextInputLayout>(R.id.emailWrapper).editText!!.text.toString()
                val password = requireView().findViewById<TextInputLayout>(R.id.passwordWrapper).editText!!.text.toString()
                val userManager = ProntoUserManager()
                // The profile is requested only after login succeeds; a failure in either step
                // ends in the same error toast and a log line.
                userManager.login(email, password, {
                    userManager.getProfile({ profile ->
                        val user = User()
                        user.name = profile?.fullName
                        user.email = profile?.email
                        // Birthdate and Gender are read from the profile's extraData map by those
                        // exact keys; a null profile leaves every User field null.
                        user.dateOfBirth = profile?.extraData?.get("Birthdate")
                        user.gender = profile?.extraData?.get("Gender")

                        preferenceService.user = user
                        // The User is saved before this line, so it stays stored even when context
                        // is null because the fragment was detached and the UI update is skipped.
                        context?.runOnUiThread { onGetProfileSuccess() }
                    }, {
                        context?.runOnUiThread { showError(0) }
                        Logger.e(TAG, "error login $it")
                    })
                }, { error, errorDescription ->
                    context?.runOnUiThread { showError(0) }
                    Logger.e(TAG, "error login $error, $errorDescription")
                })
            }
        }

        requireView().findViewById<Button>(R.id.forgot_password).setOnClickListener {
            callback!!.onForgotPasswordClicked()
        }

        requireView().findViewById<Button>(R.id.register).setOnClickListener {
            callback!!.onRegisterClicked()
        }
    }

    /* --------------------------------------------- */
    /* > Validation */
    /* --------------------------------------------- */

    private fun onGetProfileSuccess() {
        hideLoading()
        callback!!.onLoggedIn()
    }

    /**
     * Both validators run before the results are combined, so the password is still checked when
     * the email fails; the result is true only when both pass.
     */
    private fun isValid(): Boolean {
        val email = requireView().findViewById<TextInputLayout>(R.id.emailWrapper)
        val password = requireView().findViewById<TextInputLayout>(R.id.passwordWrapper)

        val isValidEmail = validate.isValidEmail(email)
        val isValidPassword = validate.isValidPassword(password)

        return isValidEmail && isValidPassword
    }

    /* --------------------------------------------- */
    /* > Loader */
    /* --------------------------------------------- */

    private fun showError(code: Int) {
        // Every failure path ends here, so the loading indicator is cleared before the toast
        // appears.
        hideLoading()
        val text = getString(R.string.onboarding_login_error)
        val toast = Toast.makeText(requireContext(), text, Toast.LENGTH_SHORT)
        toast.show()
    }

    /**
     * Mirrors showLoading: a LoaderActivity host owns the indicator, otherwise the R.id.progress
     * bar in this fragment's layout is hidden.
     */
    fun hideLoading() {
        when (val activity = activity) {
            is LoaderActivity -> activity.hideLoading()
            else -> {
                val progress = requireView().findViewById<ProgressBar>(R.id.progress)
                progress.visibility = View.GONE
            }
        }
    }

    /**
     * showText is passed on only to a LoaderActivity; the local progress bar is just made visible.
     */
    fun showLoading(showText: Boolean) {
        when (val activity = activity) {
            is LoaderActivity -> activity.showLoading(showText)
            else -> {
                val progress = requireView().findViewById<ProgressBar>(R.id.progress)
                progress.visibility = View.VISIBLE
            }
        }
    }

    companion object {
        /**
         * OnboardingActivity also uses this as the fragment manager tag for this screen.
         */
        const val TAG = "LoginFragment"
    }
}
