/*
 * Walks onboarding through OnboardingActivity: the intro, registration, log in, password reset and
 * the search for the band. The SDK talks to the ApiServer, which is started once for the class.
 * Helpers find the fragment shown in R.id.root and act on its views, idling the main looper after
 * each click. waitUntil keeps the looper and its clock going while SDK answers arrive on other
 * threads. A stored user decides where start lands, and a BandStandIn band plus granted location
 * gives the scan something to find.
 */
package com.telnetro.ibandplus.onboarding

import android.Manifest
import android.app.DatePickerDialog
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.DialogInterface
import android.location.LocationManager
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import apiserver.ApiServer
import band.BandStandIn
import com.google.android.material.textfield.TextInputLayout
import com.telnetro.ibandplus.MainActivity
import com.telnetro.ibandplus.R
import com.telnetro.ibandplus.data.model.api.User
import com.telnetro.ibandplus.iBandApplication
import com.telnetro.ibandplus.util.replaceWithClickableSpanHtmlTag
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import pronto.sdk.user.ProntoUserManager

/** Onboarding through the real activity and fragments, the SDK on the server stand-in, and the band stand-in. */
@RunWith(RobolectricTestRunner::class)
class OnboardingTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            // The server is started once for all tests, and each test uses its own email
            // addresses.
            ApiServer.start()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = ApiServer.stop()
    }

    /**
     * These are getters, so each use reads the current application and its preferences.
     */
    private val app get() = RuntimeEnvironment.getApplication() as iBandApplication
    private val prefs get() = app.preference
    private lateinit var activity: OnboardingActivity

    private fun start(user: User? = null) {
        // The user is set before the activity is built, because it decides the first fragment: no
        // user gives the intro, and a stored user gives search and connect.
        prefs.user = user
        activity = Robolectric.buildActivity(OnboardingActivity::class.java).setup().get()
        idle()
    }

    /**
     * idleFor moves the looper clock on by ms and runs whatever falls due; 0 runs only what is due
     * now.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Runs the main looper, its clock going on, until [done] holds (SDK calls answer on other threads). */
    private fun waitUntil(what: String, done: () -> Boolean) {
        // The 20 s limit is wall time. Each pass sleeps 5 ms and moves the looper clock 50 ms, so
        // looper time runs well ahead of the wall clock.
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            // check throws IllegalStateException with a message naming what was awaited.
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(5)
            idle(50)
        }
    }

    private fun shown(): Fragment? = activity.supportFragmentManager.findFragmentById(R.id.root)
    /**
     * Throws if no fragment is shown or if the id is not in its view.
     */
    private fun view(id: Int): View = shown()!!.requireView().findViewById<View>(id)!!
    private fun click(id: Int) { view(id).performClick(); idle() }
    private fun type(wrapper: Int, text: String) = (view(wrapper) as TextInputLayout).editText!!.setText(text)
    /**
     * Returns null when the field shows no error.
     */
    private fun error(wrapper: Int) = (view(wrapper) as TextInputLayout).error?.toString()
    /**
     * Returns the text of the latest toast, which stays until another toast replaces it.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()
    private fun string(id: Int, vararg args: Any) = activity.getString(id, *args)

    /**
     * Registers the account directly through the SDK. Its error callback does nothing, so a failed
     * registration ends in waitUntil's timeout.
     */
    private fun serverUser(email: String, password: String) {
        var done = false
        ProntoUserManager().register("Bo", "Lind", email, password,
            mapOf("Gender" to "Male", "Birthdate" to "01-02-1985"), { done = true }, { _, _ -> })
        waitUntil("the user on the server") { done }
    }

    private fun fillRegistration(name: String, email: String, password: String) {
        type(R.id.nameWrapper, name)
        type(R.id.emailWrapper, email)
        type(R.id.passwordWrapper, password)
    }

    private fun allowScanning() {
        // Grants fine location and turns the GPS provider on before the scan starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
            .setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    }

    @Test
    fun newUserRegistersThenFindsAndConnectsTheBand() {
        start()
        assertTrue(shown() is OnboardingFragment)
        click(R.id.next)
        val register = shown() as RegisterFragment

        fillRegistration("Ann Marie Smith", "ann@example.com", "secret1")
        click(R.id.birthday)
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // Months count from 0, so 2 is March, shown as 07-03-1990.
        picker.updateDate(1990, 2, 7)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("07-03-1990", (view(R.id.birthday) as EditText).text.toString())
        click(R.id.gender)
        // Item 1 of the gender list is female.
        register.listPopupWindowGender!!.performItemClick(1)
        assertEquals(string(R.string.gender_female), (view(R.id.gender) as EditText).text.toString())
        click(R.id.terms_check_box)
        click(R.id.complete_registration)

        // The fragment changes only after the server answers, and by then the user is stored.
        waitUntil("search and connect") { shown() is SearchConnectFragment }
        val user = prefs.user!!
        assertEquals("Ann Marie Smith", user.name)
        assertEquals("ann@example.com", user.email)
        assertEquals("07-03-1990", user.dateOfBirth)
        assertEquals(string(R.string.gender_female), user.gender)

        allowScanning()
        // The band is installed only once the search screen shows, just before the scan.
        val band = BandStandIn.install()
        click(R.id.next)
        // The button stays disabled while the search runs.
        assertFalse(view(R.id.next).isEnabled)
        waitUntil("the connection") { toast() == string(R.string.onboarding_connect_device_connection_success) }
        assertEquals(band.address, prefs.macAddress)
        // Two seconds after the success toast, the activity finishes and starts MainActivity.
        idle(2000)
        assertTrue(activity.isFinishing)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // With a user and a band, the main screen stays (it routes back to onboarding otherwise).
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        idle()
        // With both a user and a band stored, MainActivity must not send the user back to
        // onboarding.
        assertNotEquals(OnboardingActivity::class.java.name, shadowOf(main).nextStartedActivity?.component?.className)
    }

    @Test
    fun knownUserLogsIn() {
        // The account is made on the server before the app starts.
        serverUser("bo@example.com", "pass123")
        start()
        click(R.id.login)
        assertTrue(shown() is LoginFragment)
        type(R.id.emailWrapper, "bo@example.com")
        type(R.id.passwordWrapper, "pass123")
        click(R.id.login)

        waitUntil("search and connect") { shown() is SearchConnectFragment }
        val user = prefs.user!!
        assertEquals("bo@example.com", user.email)
        // The birth date and gender come from the server record that serverUser made; none of them
        // were typed here.
        assertEquals("01-02-1985", user.dateOfBirth)
        assertEquals("Male", user.gender)
    }

    @Test
    fun forgotPasswordTellsAnUnknownEmailAndSendsTheResetThenGoesBackToLogIn() {
        serverUser("cy@example.com", "pass123")
        start()
        click(R.id.login)
        click(R.id.forgot_password)
        assertTrue(shown() is ForgotPasswordFragment)
        type(R.id.emailWrapper, "nobody@example.com")
        click(R.id.submit)
        // An unknown email gets the error toast, and the form stays.
        waitUntil("the error") { toast() == string(R.string.onboarding_forgot_password_error) }
        assertTrue(shown() is ForgotPasswordFragment)

        type(R.id.emailWrapper, "cy@example.com")
        click(R.id.submit)

        waitUntil("back to log in") { shown() is LoginFragment }
        assertEquals(string(R.string.onboarding_forgot_password_sent), toast())
        // ApiServer records every email it was asked to reset.
        assertTrue("cy@example.com" in ApiServer.passwordResets)
    }

    @Test
    fun logInChecksTheFieldsAndTellsAWrongPassword() {
        serverUser("di@example.com", "pass123")
        start()
        click(R.id.login)
        // Only a partial email is typed, so both fields show errors and nothing goes to the
        // server.
        type(R.id.emailWrapper, "di@")
        click(R.id.login)
        assertEquals(string(R.string.validate_error_invalid_email), error(R.id.emailWrapper))
        // The required-field message takes the field's hint as its argument.
        assertEquals(string(R.string.validate_error_required_field, string(R.string.onboarding_hint_password)), error(R.id.passwordWrapper))

        type(R.id.emailWrapper, "di@example.com")
        type(R.id.passwordWrapper, "wrong")
        click(R.id.login)
        // With the right email and a wrong password, the error toast shows and no user is stored.
        waitUntil("the error") { toast() == string(R.string.onboarding_login_error) }
        assertTrue(shown() is LoginFragment)
        assertNull(prefs.user)
    }

    @Test
    fun registrationNeedsTheTermsValidFieldsAndANewEmail() {
        serverUser("ed@example.com", "pass123")
        start()
        click(R.id.next)
        val terms = view(R.id.terms_check_box) as CheckBox
        // The terms text links its two pages.
        assertEquals("I agree to the terms of use and the privacy policy", terms.text.toString())
        val text = terms.text as Spanned
        // The spans are sorted by where they start, so links[1] is the second link, the privacy
        // policy.
        val links = text.getSpans(0, text.length, ClickableSpan::class.java).sortedBy { text.getSpanStart(it) }
        assertEquals("privacy policy", text.substring(text.getSpanStart(links[1]), text.getSpanEnd(links[1])))
        links[1].onClick(terms)
        // Clicking the link starts an activity for the page's URL.
        assertEquals("https://www.vendor.example/privacy-policy/", shadowOf(activity).nextStartedActivity.dataString)
        // Without the first tag in the text, the one link still opens its own page.
        var opened = ""
        // Only <a2> appears in the text, and its span still calls the a2 action, not the first one
        // in the list.
        val one = "Read the <a2>privacy policy</a2>".replaceWithClickableSpanHtmlTag(listOf("a1" to { opened = "terms" }, "a2" to { opened = "privacy" }))
        one.getSpans(0, one.length, ClickableSpan::class.java).single().onClick(terms)
        assertEquals("privacy", opened)

        fillRegistration("Ed", "new@example.com", "pass123")
        click(R.id.complete_registration)
        // With the terms unticked, the box turns error red and the progress stays hidden, so
        // nothing was sent.
        assertEquals(ContextCompat.getColor(activity, R.color.error_red), terms.currentTextColor)
        assertEquals(View.GONE, view(R.id.progress).visibility)

        click(R.id.terms_check_box)
        // Ticking the box brings back the accent colour.
        assertEquals(ContextCompat.getColor(activity, R.color.colorAccent), terms.currentTextColor)
        // A blank name, a blank password and a partial email: each field gets its own error and
        // nothing is sent.
        fillRegistration("", "ed@", "")
        click(R.id.complete_registration)
        assertEquals(string(R.string.validate_error_invalid_email), error(R.id.emailWrapper))
        assertEquals(string(R.string.validate_error_required_field, string(R.string.onboarding_hint_name)), error(R.id.nameWrapper))
        assertEquals(string(R.string.validate_error_required_field, string(R.string.onboarding_hint_password)), error(R.id.passwordWrapper))
        assertEquals(View.GONE, view(R.id.progress).visibility)

        fillRegistration("Ed Ward", "ed@example.com", "other12")
        click(R.id.complete_registration)
        // The email already exists on the server: the exists toast shows, the form stays and
        // nothing is stored.
        waitUntil("the error") { toast() == string(R.string.onboarding_register_exists_error) }
        assertTrue(shown() is RegisterFragment)
        assertNull(prefs.user)
    }

    @Test
    fun aStoredUserSearchesAndIsToldWhenNoBandIsFound() {
        // A stored user goes straight to search and connect.
        start(User().apply { name = "Fay" })
        assertTrue(shown() is SearchConnectFragment)
        allowScanning()
        // No band is installed here; only the adapter is switched on.
        shadowOf((app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter).setEnabled(true)
        click(R.id.next)
        assertFalse(view(R.id.next).isEnabled)

        // After 16 s of looper time the search has run out.
        idle(16_000)
        assertEquals(string(R.string.onboarding_connect_no_device_found), toast())
        assertTrue(view(R.id.next).isEnabled)
        assertNull(prefs.macAddress)
    }

    @Test
    fun aConnectionLostWhileTheScanRunsLetsTheUserTryAgain() {
        start(User().apply { name = "Gus" })
        allowScanning()
        val band = BandStandIn.install()
        // The band can be found, but it does not answer.
        band.answering = false
        click(R.id.next)
        idle(3_000)
        // The link drops before the band has answered; the scan then runs out.
        band.reachable = false
        // Another 13 s, 16 s in all, brings the scan to its end: the button comes back and no
        // found toast was shown.
        idle(13_000)
        assertTrue(view(R.id.next).isEnabled)
        assertNotEquals(string(R.string.onboarding_connect_device_found), toast())
    }

    @Test
    fun backKeyReturnsToTheIntroThenClosesAndClosesSearchAndConnect() {
        start()
        click(R.id.login)
        // Back on the log in screen returns to the intro without finishing the activity.
        activity.onBackPressed()
        idle()
        assertTrue(shown() is OnboardingFragment)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)

        // A second activity built with a stored user starts on search and connect, where back
        // finishes it.
        start(User())
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
