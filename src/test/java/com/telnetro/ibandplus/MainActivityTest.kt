/*
 * Robolectric tests of MainActivity's routing, its drawer, its dialogs and its logo. Every test
 * but the first builds an AppRun, which stores a user and the BandStandIn address before
 * MainActivity starts, so the activity stays open on the dashboard. The first test leaves these
 * out and checks that MainActivity hands over to OnboardingActivity. Dialog answers and drawer
 * picks go through helpers that then run the main looper, so work posted by a click has run before
 * the asserts. ApiServer is stopped after every test.
 */
package com.telnetro.ibandplus

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import apiserver.ApiServer
import com.google.android.material.navigation.NavigationView
import com.telnetro.ibandplus.dashboard.AppRun
import com.telnetro.ibandplus.data.model.api.User
import com.telnetro.ibandplus.data.model.realm.LucidDreamSetting
import com.telnetro.ibandplus.data.model.realm.SleepStatistic
import com.telnetro.ibandplus.data.persistence.PreferenceService
import com.telnetro.ibandplus.onboarding.OnboardingActivity
import com.telnetro.ibandplus.settings.SettingsUtil
import com.vicpin.krealmextensions.queryAll
import com.vicpin.krealmextensions.save
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pronto.sdk.user.ProntoUserManager

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * Runs after each test, including the tests that never called ApiServer.start.
     */
    @After
    fun stopServer() = ApiServer.stop()

    /**
     * Casts the latest dialog Robolectric recorded, so a test that answers before any AlertDialog
     * was shown fails here with a cast error.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun answer(button: Int) {
        dialog().getButton(button).performClick()
        // The click's handlers may post work, and idling the main looper lets that work finish
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun AppRun.drawer(itemId: Int) {
        // Fires the menu item as a tap on the drawer would, reaching the navigation listener
        // without opening the drawer; the 1000 ms idle lets the fragment transaction and any band
        // exchange complete.
        activity.findViewById<NavigationView>(R.id.navigation)!!.menu.performIdentifierAction(itemId, 0)
        idle(1000)
    }

    /**
     * True while the fragment manager holds a fragment under that tag, whether or not it is
     * visible.
     */
    private fun AppRun.shown(tag: String) = activity.supportFragmentManager.findFragmentByTag(tag) != null

    /**
     * Robolectric removes the intent it returns, so each call yields the next started activity,
     * and a second call for the same start gives null.
     */
    private fun AppRun.nextActivity(): Intent? = shadowOf(app).nextStartedActivity

    /**
     * In both steps MainActivity must finish during setup and start OnboardingActivity; the second
     * pass reads a fresh intent because the first read consumed the earlier one.
     */
    @Test
    fun withoutAUserOrABandTheAppGoesToOnboarding() {
        val app = RuntimeEnvironment.getApplication()
        val prefs = PreferenceService(app)
        for (step in 1..2) {
            // 1: a fresh install; 2: a user who has not connected a band.
            if (step == 2) prefs.user = User()
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            assertTrue(activity.isFinishing)
            assertEquals(OnboardingActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun thePillowSpeakerQuestionYesDownloadsTheDefaultAudio() {
        // The audio downloads come from this server, and stopServer shuts it down afterwards.
        ApiServer.start()
        val run = AppRun()
        val user = run.prefs.user
        // Clearing every preference and putting back only the user and the band's MAC address
        // leaves the pillow-speaker answer unset, so MainActivity asks the question on start.
        run.prefs.deleteAll()
        run.prefs.apply { this.user = user; macAddress = run.band.address }
        run.start()
        assertEquals(run.string(R.string.pillow_speakers_ask), dialog().findViewById<TextView>(android.R.id.message)!!.text.toString())
        answer(DialogInterface.BUTTON_POSITIVE)
        assertTrue(run.prefs.pillowSpeakerEnabled)
        // getFile only gives the target paths, which may not exist yet; these three IDs are the
        // ones the yes answer must fetch.
        val files = listOf("015", "005", "001").map { run.activity.audioDownloadManager.getFile(it)!! }
        // The downloads run off the main thread.
        for (wait in 1..50) if (!files.all { it.exists() }) Thread.sleep(100)
        assertTrue(files.all { it.exists() })
    }

    @Test
    fun theDrawerOpensEachScreen() {
        val run = AppRun().start()
        assertTrue(run.shown("DashboardFragment"))
        run.drawer(R.id.menu_daily_statistics)
        assertTrue(run.shown("DailyStatisticsFragment"))
        run.drawer(R.id.menu_trends)
        assertTrue(run.shown("TrendsFragment"))
        run.drawer(R.id.menu_sleep_meditation)
        assertTrue(run.shown("SleepMeditationFragment"))
        // Settings open only after the band has opened them.
        run.drawer(R.id.menu_settings)
        // Exactly one frame starting "~WSET" must reach the band, so a repeated open would fail
        // here.
        assertEquals(1, run.frames("SET").size)
        assertTrue(run.shown("SettingsFragment"))
        run.drawer(R.id.menu_resource_center)
        // The resource center starts another activity, with the site address as its data, instead
        // of showing a fragment.
        assertEquals("https://www.dreamband.example/resource-center/", run.nextActivity()!!.dataString)
        // Back from any other screen goes to the dashboard.
        run.activity.onBackPressed()
        // Gives the back press time to run its fragment transaction.
        run.idle(1000)
        assertTrue(run.shown("DashboardFragment"))
    }

    @Test
    fun logOutDeletesTheSettingsStatisticsPreferencesAndSession() {
        val run = AppRun().start()
        // Seeds Realm with a lucid-dream setting and a SleepStatistic with id 1, so the zero
        // counts after logout show deletion rather than an empty start.
        SettingsUtil.lucidDreamSetting()
        SleepStatistic().apply { id = 1 }.save()
        run.view<View>(R.id.logout).performClick()
        answer(DialogInterface.BUTTON_POSITIVE)
        assertEquals(0, LucidDreamSetting().queryAll().size)
        assertEquals(0, SleepStatistic().queryAll().size)
        assertNull(run.prefs.user)
        // The session must end in ProntoUserManager as well as in the stored user preference.
        assertFalse(ProntoUserManager().isLoggedIn())
        assertEquals(OnboardingActivity::class.java.name, run.nextActivity()!!.component!!.className)
    }

    @Test
    fun forgetDeviceTellsTheBandAndGoesToOnboarding() {
        val run = AppRun().start()
        run.view<View>(R.id.forget_device).performClick()
        answer(DialogInterface.BUTTON_POSITIVE)
        // Three seconds of looper time for the exchange with the band before the checks.
        run.idle(3000)
        assertEquals(1, run.frames("GFD").size)
        assertFalse(run.band.knowsPhone)
        assertNull(run.prefs.macAddress)
        assertEquals(OnboardingActivity::class.java.name, run.nextActivity()!!.component!!.className)
    }

    @Test
    fun fifteenLogoTapsTurnDeveloperModeOnTenTurnItOffAndAStartTurnsItOff() {
        val run = AppRun().start()
        val logo = run.view<View>(R.id.logo)
        // Fourteen taps leave developer mode off; the fifteenth switches it on, and ten more
        // switch it off.
        repeat(14) { logo.performClick() }
        assertFalse(run.prefs.developerMode)
        logo.performClick()
        assertTrue(run.prefs.developerMode)
        repeat(10) { logo.performClick() }
        assertFalse(run.prefs.developerMode)
        run.prefs.developerMode = true
        // Running the application's onCreate again acts as a new app start, which must clear the
        // flag set just before.
        run.app.onCreate()
        assertFalse(run.prefs.developerMode)
    }
}
