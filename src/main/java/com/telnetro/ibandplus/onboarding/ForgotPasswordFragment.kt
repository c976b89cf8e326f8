/*
 * Shows a password-reset form that validates the entered email, asks ProntoUserManager to send a
 * reset and reports the outcome. The host activity is taken as the Callback once the view exists,
 * and each button hands navigation to it rather than switching screens here. Validate is injected
 * in onCreate, so it is ready before any click reaches the submit listener.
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
import com.telnetro.ibandplus.R
import com.telnetro.ibandplus.iBandApplication
import com.google.android.material.textfield.TextInputLayout
import org.jetbrains.anko.runOnUiThread
import pronto.sdk.user.ProntoUserManager
import javax.inject.Inject

class ForgotPasswordFragment : Fragment() {
    companion object {
        const val TAG = "ForgotPasswordFragment"
    }

    var callback: Callback? = null

    @Inject
    lateinit var validate: Validate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (activity?.application as iBandApplication).appComponent.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_forgot_password, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Read again on each view creation; stays null if the host activity does not implement
        // Callback.
        callback = activity as? Callback

        requireView().findViewById<Button>(R.id.submit).setOnClickListener {
            // Only a valid address starts the request; otherwise the click does nothing further
            // here.
            if (validate.isValidEmail(requireView().findViewById(R.id.emailWrapper))) {
                // The spinner stays visible until showError hides it; on success it is left shown
                // while the host moves on.
                requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE

                val email = requireView().findViewById<TextInputLayout>(R.id.emailWrapper).editText!!.text.toString()
                ProntoUserManager().resetPassword(
                    email,
                    {
                        // Results may arrive off the main thread, so UI work is posted to it; if
                        // the fragment is detached, context is null and the result is dropped.
                        context?.runOnUiThread {
                            Toast.makeText(requireContext(), R.string.onboarding_forgot_password_sent, Toast.LENGTH_SHORT).show()
                            callback!!.onForgotPasswordSent()
                        }
                    }, {
                        context?.runOnUiThread {
                            // Every failure shows the same message.
                            showError(0)
                        }
                    })
            }
        }

        requireView().findViewById<Button>(R.id.login).setOnClickListener {
            callback!!.onLoginClicked()
        }

        requireView().findViewById<Button>(R.id.register).setOnClickListener {
            callback!!.onRegisterClicked()
        }
    }

    /**
     * The code value does not change which message is shown.
     */
    fun showError(code: Int) {
        requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
        val error = getString(R.string.onboarding_forgot_password_error)
        context?.let { Toast.makeText(it, error, Toast.LENGTH_SHORT).show() }
    }
}
