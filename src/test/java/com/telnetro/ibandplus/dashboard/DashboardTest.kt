/*
 * Robolectric tests of the dashboard inside MainActivity, run against BandStandIn through AppRun.
 * They cover sliding to sleep and to wake, the mode toggles, the offer to sync older statistics,
 * error messages and the hand-off to the firmware screen. RealViewAnimator replaces Robolectric's
 * ViewAnimator shadow, so the TextSwitcher titles read through AppRun.text show the text last set.
 * A slide is made by setting a SeekBar to 100 and running the looper. Results are checked on the
 * band (its sleeping flag, nights and written frames), in Realm and in preferences.
 */
package com.telnetro.ibandplus.dashboard

import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.CompoundButton
import android.widget.SeekBar
import com.telnetro.ibandplus.R
import band.BandStandIn
import com.telnetro.ibandplus.data.model.realm.SleepStatistic
import com.telnetro.ibandplus.data.model.realm.SleepStatisticInterval
import com.telnetro.ibandplus.data.model.realm.SleepStatisticTotal
import com.telnetro.ibandplus.firmware.FirmwareUpdateActivity
import com.vicpin.krealmextensions.queryAll
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RealViewAnimator::class])
class DashboardTest {
    /**
     * A new AppRun for each test, because JUnit makes a new instance per test; the firmware test
     * builds its own.
     */
    private val run = AppRun()

    /**
     * Progress 100 counts as a finished slide, and two seconds of looper time cover the band
     * exchange it starts.
     */
    private fun slide(id: Int) {
        run.view<SeekBar>(id).progress = 100
        run.idle(2000)
    }

    private fun sleep() = run.start().also { slide(R.id.sleep) }

    @Test
    fun slideToSleepSendsTheSettingsAndSleepOnAndRunsTheTimer() {
        sleep()
        assertTrue(run.band.sleeping)
        assertEquals(listOf("L", "I", "A"), run.band.settingsStrings.keys.map { it.take(1) })
        assertEquals(1, run.frames("SON").size)
        assertEquals(View.VISIBLE, run.view<View>(R.id.wake_up).visibility)
        assertEquals(View.GONE, run.view<View>(R.id.sleep).visibility)
        assertEquals(run.string(R.string.dashboard_sleep_title), run.text(R.id.title_switcher))
        // The timer counts from the stored start time (wall clock): 1 h 2 min 3 s ago.
        run.prefs.sleepState = run.prefs.sleepState.apply { timeStartSleeping = System.currentTimeMillis() - 3_723_000 }
        run.idle(1000)
        // 3 723 000 ms is 1 h 2 min 3 s, so the hour digits read 0 and 1, the minute digits 0 and
        // 2, and the tens of seconds 0, giving "01020".
        assertEquals("01020", listOf(R.id.timer_hour_upper, R.id.timer_hour_lower, R.id.timer_minute_upper,
            R.id.timer_minute_lower, R.id.timer_seconds_upper).joinToString("") { run.text(it) })
    }

    @Test
    fun slideToWakeSavesTheNightTheBandRecorded() {
        sleep()
        // About 58 min 20 s of looper time while the band fills its night.
        run.idle(3_500_000)
        slide(R.id.wake_up)
        run.idle(5000)
        assertFalse(run.band.sleeping)
        assertTrue(run.band.nights.isEmpty())
        val night = SleepStatistic().queryAll().single()
        // The band's night of 12 five-minute intervals (2 blocks of intervals, then the totals).
        val expected = BandStandIn.Night(night.intervals.first()!!.timestamp, 3600, "000")
        // Both sides are mapped to timestamp, sleep state and heart rate, with the expected side
        // passing through SleepStatisticInterval as the app's data does.
        assertEquals(expected.intervals.map { SleepStatisticInterval(it).run { listOf(timestamp, sleepState, heartRate) } },
            night.intervals.map { it.run { listOf(timestamp, sleepState, heartRate) } })
        val total = night.total!!
        assertEquals(SleepStatisticTotal(expected.totals).run { listOf(quality, quantityString, headMovementPercentagesString, startTime) },
            listOf(total.quality, total.quantityString, total.headMovementPercentagesString, night.timestamp))
        // Exactly one night counts as received after waking.
        assertEquals(1, run.prefs.sleepState.statisticsReceived)
        assertEquals(run.string(R.string.dashboard_awake_title), run.text(R.id.title_switcher))
        // A clean wake shows no message dialog.
        assertNull(run.message())
    }

    @Test
    fun togglesReachTheBandWhileSleepingAndAreStoredWhileAwake() {
        run.start()
        run.view<CompoundButton>(R.id.toggle_ld).performClick()
        run.idle(500)
        assertTrue(run.prefs.sleepState.lucidDreamingEnabled)
        // While awake the toggle only changes preferences, and no SCS frame is sent.
        assertTrue(run.frames("SCS").isEmpty())
        slide(R.id.sleep)
        assertTrue(run.frames("SON").single().contains(",100,"))
        // The three digits follow lucid dreaming, sleep improvement and smart alarm. With lucid
        // dreaming on, switching sleep improvement on sends 110, smart alarm on sends 111, and
        // lucid dreaming off sends 011.
        for ((id, modes) in listOf(R.id.toggle_si to "110", R.id.toggle_sa to "111", R.id.toggle_ld to "011")) {
            run.view<CompoundButton>(id).performClick()
            run.idle(2000)
            assertTrue(run.frames("SCS").last(), run.frames("SCS").last().contains(modes))
        }
        run.prefs.sleepState.run { assertEquals(listOf(false, true, true), listOf(lucidDreamingEnabled, sleepImprovementEnabled, smartAlarmEnabled)) }

        run.band.answering = false
        run.view<CompoundButton>(R.id.toggle_si).performClick()
        run.idle(30_000)
        // With the band silent, the toggle goes back to checked after 30 s and the error message
        // names the setting.
        assertTrue(run.view<CompoundButton>(R.id.toggle_si).isChecked)
        assertEquals(run.string(R.string.sleep_change_setting_error, run.string(R.string.dashboard_sleep_improvement)), run.message())
    }

    @Test
    fun unsyncedStatisticsAreOfferedBeforeSleep() {
        // A non-zero statisticsReceived, with a night still on the band, makes the slide offer a
        // sync first.
        run.prefs.sleepState = run.prefs.sleepState.apply { statisticsReceived = 2 }
        // An 1800 s night gives 6 five-minute intervals, the count checked after the sync.
        run.band.nights.add(BandStandIn.Night(1_700_000_000, 1800, "000"))
        run.start()
        slide(R.id.sleep)
        // Yes syncs the night instead of starting sleep.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        run.idle(5000)
        assertFalse(run.band.sleeping)
        assertEquals(6, SleepStatistic().queryAll().single().intervals.size)

        run.prefs.sleepState = run.prefs.sleepState.apply { statisticsReceived = 2 }
        slide(R.id.sleep)
        // No starts sleep anyway and resets the counter to 0.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        run.idle(2000)
        assertTrue(run.band.sleeping)
        assertEquals(0, run.prefs.sleepState.statisticsReceived)
    }

    @Test
    fun anAutoSleepDashboardBuiltAgainWhileSleepingDoesNotStartAgain() {
        run.start(meditation = true)
        // The meditation screen's auto-sleep starts sleep once.
        run.activity.showDashboardWithAutosleep(true)
        run.idle(2000)
        assertTrue(run.band.sleeping)
        // As on a rotation: the dashboard is made again from its saved arguments.
        run.activity.recreate()
        run.idle(2000)
        // Rebuilding the dashboard while sleeping must not send a second SON frame.
        assertEquals(1, run.frames("SON").size)
    }

    @Test
    fun aBandThatStopsAnsweringGivesTheErrorMessage() {
        run.band.answering = false
        run.start()
        slide(R.id.sleep)
        // Thirty seconds cover the timeout; afterwards the app is back to awake and the sleep
        // slider is shown again.
        run.idle(30_000)
        assertEquals(run.string(R.string.ble_error_timeout), run.message())
        assertFalse(run.prefs.sleepState.isSleeping)
        assertEquals(View.VISIBLE, run.view<View>(R.id.sleep).visibility)
    }

    @Test
    fun aStopThatFoundBluetoothOffIsRetriedWhenItComesBackOn() {
        sleep()
        val adapter = (run.app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        // With Bluetooth off, the wake slide cannot reach the band, which keeps sleeping.
        shadowOf(adapter).setEnabled(false)
        slide(R.id.wake_up)
        assertTrue(run.band.sleeping)
        shadowOf(adapter).setEnabled(true)
        // This state broadcast is what lets the failed stop run again and sync the night.
        run.app.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON))
        run.idle(5000)
        assertFalse(run.band.sleeping)
        assertEquals(1, SleepStatistic().queryAll().size)
    }

    @Test
    fun aBandWaitingForFirmwareOpensTheFirmwareScreen() {
        // A band waiting for firmware sends the app to FirmwareUpdateActivity instead of starting
        // sleep.
        val run = AppRun(waitingForFirmware = true).start()
        run.view<SeekBar>(R.id.sleep).progress = 100
        run.idle(5000)
        assertEquals(FirmwareUpdateActivity::class.java.name, shadowOf(run.activity).nextStartedActivity.component!!.className)
        assertFalse(run.band.sleeping)
    }
}
