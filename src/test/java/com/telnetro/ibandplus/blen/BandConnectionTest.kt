/*
 * Tests of the onboarding, settings, sleep and statistics-sync managers, end to end through the
 * app component's IBandActionManager talking to BandStandIn. Each manager reports through a
 * callback that writes result, and awaitResult runs the main looper until result is set. Tests set
 * result back to null before starting another operation, since awaitResult would otherwise return
 * the old value at once. The band's MAC address goes into preferences at construction, so managers
 * that read it connect to that band.
 */
package com.telnetro.ibandplus.blen

import android.os.Looper
import band.BandStandIn
import com.telnetro.ibandplus.Constants
import com.telnetro.ibandplus.blen.IBandActionManager.CommunicationError
import com.telnetro.ibandplus.data.model.realm.SleepStatistic
import com.telnetro.ibandplus.iBandApplication
import com.vicpin.krealmextensions.queryLast
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The blen managers through the real IBandActionManager and IBandBleManager, against the band stand-in. */
@RunWith(RobolectricTestRunner::class)
class BandConnectionTest {

    private val app = RuntimeEnvironment.getApplication() as iBandApplication
    private val actions = app.appComponent.IBandActionManager()
    private val preferences = actions.preferenceService
    private val band = BandStandIn.install(app)
    /**
     * A marker string on success and a CommunicationError on failure, written by whichever
     * callback runs.
     */
    private var result: Any? = null

    init {
        preferences.macAddress = band.address
    }

    /**
     * Polls up to 6000 times with 100 ms of looper time each, 600 s in all, and returns null if no
     * callback ran.
     */
    private fun awaitResult(): Any? {
        repeat(6000) {
            if (result != null) return result
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        return result
    }

    private val onboarding = object : OnboardingManager.Callback {
        override fun onConnectSuccessful() { result = "connected" }
        override fun onConnectFailed(error: CommunicationError) { result = error }
    }

    private val settings = object : SettingsManager.Callback {
        override fun onSettingsOpenSuccess() { result = "open" }
        override fun onSettingsOpenError(error: CommunicationError) { result = error }
        override fun onSettingsInRwffMode() { result = "rwff" }
    }

    @Test
    fun tryConnectOnceConnectsReadsTheStatusAndDisconnects() {
        // After this call the band must know the phone, the link must be closed and the address
        // must be saved.
        OnboardingManager(actions, preferences).tryConnectOnce(onboarding, band.address)
        assertEquals("connected", awaitResult())
        assertTrue(band.knowsPhone)
        assertFalse(band.connected)
        assertEquals(band.address, preferences.macAddress)

        result = null
        // An address that no band answers to ends with BLE_CONNECTION.
        OnboardingManager(actions, preferences).tryConnectOnce(onboarding, "C2:00:00:00:00:01")
        assertEquals(CommunicationError.BLE_CONNECTION, awaitResult())
    }

    @Test
    fun aRefusedFrameIsSentAgainUpToTheLimitAndAnUnansweredOneTimesOut() {
        // With DEFAULT_RETRY refusals the last resend is accepted, so if DEFAULT_RETRY were 3 the
        // band would see 4 frames.
        band.nacksToSend = Constants.DEFAULT_RETRY
        SettingsManager(actions).open(settings)
        assertEquals("open", awaitResult())
        assertEquals(Constants.DEFAULT_RETRY + 1, band.frames.size)

        // One refusal more than the limit gives TOO_MANY_NACK.
        band.nacksToSend = Constants.DEFAULT_RETRY + 1
        result = null
        SettingsManager(actions).open(settings)
        assertEquals(CommunicationError.TOO_MANY_NACK, awaitResult())

        // A band that never answers makes the open time out.
        band.answering = false
        result = null
        SettingsManager(actions).open(settings)
        assertEquals(CommunicationError.ACK_TIMEOUT, awaitResult())
    }

    @Test
    fun aNightIsSyncedBlockByBlockAndARefusedBlockTakenOnceWhenSentAgain() {
        val sleep = SleepManager(actions, preferences)
        sleep.startSleep(object : SleepManager.StartSleepCallback {
            override fun onSleepStartSuccess() { result = "sleeping" }
            override fun onSleepStartError(error: CommunicationError) { result = error }
            override fun onSleepStartInRwffMode() { result = "rwff" }
        }, true, false, true)
        assertEquals("sleeping", awaitResult())
        // Two hours of looper time let the band record a night.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2))
        result = null
        sleep.stopSleep(object : SleepManager.StopSleepCallback {
            override fun onSleepStopSuccess() { result = "awake" }
            override fun onSleepStopError(error: CommunicationError) { result = error }
        })
        assertEquals("awake", awaitResult())
        val night = band.nights.single()

        // One block's checksum is corrupted, so the app must refuse that block once and accept it
        // when it is sent again.
        band.checksumsToCorrupt = 1
        result = null
        StatisticsSyncManager(actions, preferences).startSync(object : StatisticsSyncManager.FinishedCallback {
            override fun onFailed(error: CommunicationError) { result = error }
            override fun onSuccess() { result = "synced" }
        })
        assertEquals("synced", awaitResult())
        // A finished sync leaves no nights on the band.
        assertTrue(band.nights.isEmpty())
        // Among the app's replies, a "~NAC#^" must come before the first "~ACK#^".
        assertEquals(listOf("~NAC#^", "~ACK#^"), band.frames.filter { it == "~NAC#^" || it == "~ACK#^" }.take(2))
        val statistic = SleepStatistic().queryLast()!!
        // The stored statistic must keep every interval and the night's start time.
        assertEquals(night.intervals.size, statistic.intervals.size)
        assertEquals(night.start, statistic.total!!.startTime)
    }
}
