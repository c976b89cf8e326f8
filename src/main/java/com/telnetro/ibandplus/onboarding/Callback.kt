/*
 * Onboarding events a screen reports to its host: button clicks, completed login, registration,
 * connection and reset.
 */
package com.telnetro.ibandplus.onboarding

interface Callback {
    fun onLoginClicked()
    fun onForgotPasswordClicked()
    fun onRegisterClicked()
    fun onRegistered()
    fun onLoggedIn()
    fun onConnected()
    fun onForgotPasswordSent()
    fun onOnboardingNextClicked()
}
