/*
 * Drives the firmware screen of the started app with its band through to success, error and retry.
 * The screen is reached either from the settings row or, when the band waits in its bootloader, by
 * the app itself. Each test builds a Screens run, gets the activity the main one started through
 * next, and polls with until, which idles the main looper 100 ms at a time for up to 1200 rounds
 * before failing. The band's firmwareVersion shows the outcome, and its nacksToSend steers it.
 */
package com.telnetro.ibandplus.firmware

import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import com.telnetro.ibandplus.R
import com.telnetro.ibandplus.settings.Screens
import com.telnetro.ibandplus.settings.Screens.Companion.until
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FirmwareUpdateTest {

    private fun FirmwareUpdateActivity.title() = requireViewById<TextView>(R.id.update_title).text.toString()
    private fun FirmwareUpdateActivity.cta() = requireViewById<Button>(R.id.update_cta)

    /** Follows an update to its end, noting each progress shown on the way. */
    private fun FirmwareUpdateActivity.runUpdate(): List<String> {
        // Consecutive equal readings are collapsed, so the list holds each value once, in the
        // order shown.
        val shown = mutableListOf<String>()
        until {
            requireViewById<TextView>(R.id.update_progress_text).text.toString().let { if (shown.lastOrNull() != it) shown.add(it) }
            // The loop ends as soon as the title leaves the in-progress title, whether for success
            // or for error.
            title() != getString(R.string.firmware_update_title)
        }
        return shown
    }

    @Test
    fun updatesAnOlderBandTo259WithProgressAndThenSaysUpToDate() {
        val screens = Screens(developerMode = true)
        screens.settings().requireViewById<View>(R.id.update_firmware).performClick()
        // The click made the main activity start the screen; next builds and resumes it from that
        // intent.
        var screen = screens.next<FirmwareUpdateActivity>(screens.main)
        // The install button appears only once the version check has finished.
        until { screen.cta().visibility == View.VISIBLE }
        assertEquals(screen.getString(R.string.firmware_new_title), screen.title())
        assertEquals("Install", screen.cta().text)

        screen.cta().performClick()
        // The 5000-byte image goes out in chunks of 2048, 2048 and 904 bytes.
        assertEquals(listOf("0%", "40%", "81%", "100%"), screen.runUpdate())
        // The percentages truncate the bytes sent over 5000: 2048 gives 40.96, shown as 40, and
        // 4096 gives 81.92, shown as 81. The bar itself ends at 100.
        assertEquals(100, screen.requireViewById<ProgressBar>(R.id.update_progress).progress)
        assertEquals(screen.getString(R.string.firmware_update_success_title), screen.title())
        assertEquals("2.59", screens.band.firmwareVersion)

        // The screen is finished so that the second tap starts a fresh one, which finds the band
        // already on 2.59.
        screen.finish()
        screens.settings().requireViewById<View>(R.id.update_firmware).performClick()
        screen = screens.next(screens.main)
        until { screen.title() == screen.getString(R.string.firmware_up_to_date_title) }
        // When the band is up to date, the button is hidden.
        assertEquals(View.GONE, screen.cta().visibility)
    }

    @Test
    fun aBandWaitingInItsBootloaderGetsTheFirmwareStraightAway() {
        // Developer mode is off and only the settings item is chosen, so the update row is never
        // tapped.
        val screens = Screens(developerMode = false, waitingForFirmware = true)
        screens.navigate(R.id.menu_settings)
        // Nothing is clicked: the main activity starts the firmware screen by itself once the band
        // reports that it is waiting.
        until { shadowOf(screens.main).peekNextStartedActivity() != null }
        val screen = screens.next<FirmwareUpdateActivity>(screens.main)
        assertEquals("100%", screen.runUpdate().last())
        assertEquals(screen.getString(R.string.firmware_update_success_title), screen.title())
        assertEquals("2.59", screens.band.firmwareVersion)
        // None of the frames the band recorded contain "EBL".
        assertTrue(screens.band.frames.none { it.contains("EBL") })
    }

    @Test
    fun aWaitingBandReachesTheScreenAlreadyOpenAndIsUpdated() {
        // The screen is open, checking the version, when the band is found in its bootloader: the
        // intent that says so brings this screen back to the front.
        val screens = Screens(developerMode = true, waitingForFirmware = true)
        val controller = Robolectric.buildActivity(FirmwareUpdateActivity::class.java,
            FirmwareUpdateActivity.createIntent(screens.main, true)).setup()
        val screen = controller.get()
        // One second of looper time lets the version check get under way before the intent
        // arrives.
        Screens.idle(1000)
        // An activity receives a new intent between pause and resume, so the calls go in this
        // order.
        controller.pause().newIntent(FirmwareUpdateActivity.waitingForFirmwareIntent(screens.main)).resume()
        assertEquals("100%", screen.runUpdate().last())
        assertEquals("2.59", screens.band.firmwareVersion)
    }

    @Test
    fun aFailedUpdateOffersRetryWhichFinishesIt() {
        val screens = Screens(developerMode = true)
        screens.settings().requireViewById<View>(R.id.update_firmware).performClick()
        val screen = screens.next<FirmwareUpdateActivity>(screens.main)
        until { screen.cta().visibility == View.VISIBLE }
        // The band refuses every try of the bootloader command.
        screens.band.nacksToSend = 100
        screen.cta().performClick()
        screen.runUpdate()
        assertEquals(screen.getString(R.string.firmware_update_error_title), screen.title())
        // The error state also shows the restart message.
        assertEquals(View.VISIBLE, screen.requireViewById<View>(R.id.restart_message).visibility)
        assertEquals("Retry", screen.cta().text)
        // The failed attempt leaves the band on its old version.
        assertEquals("2.51", screens.band.firmwareVersion)

        // With the refusals cleared, the Retry button runs the whole update again.
        screens.band.nacksToSend = 0
        screen.cta().performClick()
        assertEquals("100%", screen.runUpdate().last())
        assertEquals(screen.getString(R.string.firmware_update_success_title), screen.title())
        assertEquals("2.59", screens.band.firmwareVersion)
    }
}
