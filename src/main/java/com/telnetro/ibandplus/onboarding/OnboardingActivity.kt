/*
 * Hosts the onboarding flow in one container, swapping fragments in R.id.root and routing each
 * Callback event from them to the next screen. At startup it shows the onboarding intro when no
 * user is stored in PreferenceService, and the search/connect screen otherwise. Each screen is
 * added under a fixed tag, and onBackPressed reads those tags to decide whether to close or return
 * to the intro. Reaching onConnected ends this activity and opens MainActivity.
 */
package com.telnetro.ibandplus.onboarding

import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.telnetro.ibandplus.BaseActivity
import com.telnetro.ibandplus.MainActivity
import com.telnetro.ibandplus.R
import com.telnetro.ibandplus.data.persistence.PreferenceService
import com.telnetro.ibandplus.iBandApplication

import javax.inject.Inject

class OnboardingActivity : BaseActivity(), Callback {
    @Inject
    lateinit var preferences: PreferenceService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding)
        (application as iBandApplication).appComponent.inject(this)

        // This check must come after injection, since preferences is lateinit.
        if (preferences.user == null) {
            showOnboardingFragment()
        } else {
            showSearchConnectFragment()
        }
    }

    /* --------------------------------------------- */
    /* > Fragments */
    /* --------------------------------------------- */

    private fun showOnboardingFragment() {
        val fragment = Fragment.instantiate(this, OnboardingFragment::class.java.name)
        showFragment(fragment, "OnboardingFragment")
    }

    private fun showLoginFragment() {
        val fragment = Fragment.instantiate(this, LoginFragment::class.java.name)
        showFragment(fragment, LoginFragment.TAG)
    }

    private fun showRegisterFragment() {
        val fragment = Fragment.instantiate(this, RegisterFragment::class.java.name)
        showFragment(fragment, "RegisterFragment")
    }

    private fun showPasswordForgotFragment() {
        val fragment = Fragment.instantiate(this, ForgotPasswordFragment::class.java.name)
        showFragment(fragment, "ForgotPasswordFragment")
    }

    private fun showSearchConnectFragment() {
        val fragment = Fragment.instantiate(this, SearchConnectFragment::class.java.name)
        showFragment(fragment, "SearchConnectFragment")
    }

    /**
     * replace leaves one fragment in R.id.root and adds nothing to the back stack, so back
     * navigation is decided only in onBackPressed.
     */
    fun showFragment(fragment: Fragment, tag: String) {
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.root, fragment, tag)
            .commit()
    }

    /* --------------------------------------------- */
    /* > Callbacks */
    /* --------------------------------------------- */

    override fun onOnboardingNextClicked() {
        // A stored user skips registration and goes straight to connecting.
        if (preferences.user == null) {
            showRegisterFragment()
        } else {
            showSearchConnectFragment()
        }
    }

    override fun onLoginClicked() {
        showLoginFragment()
    }

    override fun onLoggedIn() {
        showSearchConnectFragment()
    }

    override fun onRegisterClicked() {
        showRegisterFragment()
    }

    override fun onRegistered() {
        showSearchConnectFragment()
    }

    override fun onForgotPasswordClicked() {
        showPasswordForgotFragment()
    }

    override fun onForgotPasswordSent() {
        showLoginFragment()
    }

    override fun onConnected() {
        // Finishing this activity means pressing back in MainActivity does not return to
        // onboarding.
        finish()
        startActivity(Intent(this, MainActivity::class.java))
    }

    override fun onBackPressed() {
        // close off app in case the user is still on the onboarding fragment
        val fragment = supportFragmentManager.findFragmentByTag("OnboardingFragment")
        // On the intro screen the default handling applies, and with no back stack entries it
        // closes the activity.
        if (fragment != null) {
            super.onBackPressed()
        } else {
            // From search/connect, back finishes the activity; from login, register or
            // forgot-password, it returns to the intro.
            val secondFragment = supportFragmentManager.findFragmentByTag("SearchConnectFragment")
            if (secondFragment != null) {
                finish()
            } else {
                showOnboardingFragment()
            }
        }
    }
}
