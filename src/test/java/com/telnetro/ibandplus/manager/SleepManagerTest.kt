/*
 * Runs a sleep through the manager's SleepManager from start to stop against the band, then runs
 * StatisticsSyncService to store the night. ConnectionService is set up by hand and its binder is
 * registered for binding, so bindService in the manager reaches it. start and stop each record
 * success in a local flag and the first error in error, after 5 s of looper time.
 */
package com.telnetro.ibandplus.manager

import android.content.ComponentName
import android.os.Looper
import band.BandStandIn
import com.telnetro.ibandplus.ble.ConnectionService
import com.telnetro.ibandplus.data.model.realm.SleepStatistic
import com.telnetro.ibandplus.iBandApplication
import com.telnetro.ibandplus.manager.impl.SleepStart
import com.telnetro.ibandplus.manager.impl.SleepStop
import com.telnetro.ibandplus.manager.impl.StatisticsSyncService
import com.vicpin.krealmextensions.queryLast
import java.time.Duration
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

/**
 * The older stack driven through manager.SleepManager (a ConnectionManager) against the band.
 */
@RunWith(RobolectricTestRunner::class)
class SleepManagerTest {

    private val app = RuntimeEnvironment.getApplication() as iBandApplication
    private val band = BandStandIn.install()
    private val looper = shadowOf(Looper.getMainLooper())

    // The host does not run bound services: ConnectionManager's bind gets the real service's binder.
    private val sleepManager: SleepManager = run {
        // The binder is registered before StatisticsSyncService is created, so any bind the
        // manager makes already finds it.
        val connectionService = Robolectric.setupService(ConnectionService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, ConnectionService::class.java), connectionService.onBind(null))
        // The band's address is stored before the sync service and its manager are created.
        app.preference.macAddress = band.address
        Robolectric.setupService(StatisticsSyncService::class.java).sleepManager
    }

    /**
     * Holds only the first error that either callback reports; null means no error was reported.
     */
    private var error: String? = null

    private fun start(): Boolean {
        var started = false
        sleepManager.startSleep(object : SleepStart.Callback {
            override fun onSleepStartSuccess() { started = true }
            override fun onSleepStartError(error: String?) { this@SleepManagerTest.error = this@SleepManagerTest.error ?: error }
        }, true, true, false, true)
        // The callbacks run on the main looper, so it is given 5 s of its clock; started stays
        // false if no success came by then.
        looper.idleFor(Duration.ofSeconds(5))
        return started
    }

    private fun stop(): Boolean {
        var stopped = false
        sleepManager.stopSleep(object : SleepStop.Callback {
            override fun onSleepStopSuccess() { stopped = true }
            override fun onSleepStopError(error: String?) { this@SleepManagerTest.error = this@SleepManagerTest.error ?: error }
        }, true)
        looper.idleFor(Duration.ofSeconds(5))
        return stopped
    }

    @Test
    fun aSleepReachesTheBandAndTheSyncSavesItsNight() {
        assertTrue(start())
        assertTrue(band.sleeping)
        // The band received three settings strings, in this order.
        assertEquals(listOf("LAN", "IAN", "AAN"), band.settingsStrings.keys.toList())
        // After the start is confirmed, the band is no longer connected.
        assertFalse(band.connected)
        assertTrue(sleepManager.sleepState.isSleeping)

        // Two hours of looper time pass so the band records a night.
        looper.idleFor(Duration.ofHours(2))
        assertTrue(stop())
        // single fails unless the band holds exactly one night.
        val night = band.nights.single()
        assertFalse(band.sleeping)
        assertFalse(sleepManager.sleepState.isSleeping)

        // Started services are taken in order until the sync one is found; first throws if the
        // queue runs out without it.
        val sync = generateSequence { shadowOf(app).nextStartedService }
            .first { it.component!!.className == StatisticsSyncService::class.java.name }
        // The sync runs from the same intent that the stop started.
        Robolectric.buildService(StatisticsSyncService::class.java, sync).create().startCommand(0, 1)
        looper.idleFor(Duration.ofSeconds(10))
        val saved = SleepStatistic().queryLast()!!
        assertEquals(night.intervals.size, saved.intervals.size)
        assertEquals(night.start, saved.total!!.startTime)
        assertEquals(1, sleepManager.sleepState.statisticsReceived)
        // Syncing empties the band's stored nights and leaves the band disconnected.
        assertTrue(band.nights.isEmpty())
        assertFalse(band.connected)
        assertNull(error)
    }

    @Test
    fun aFrameTheBandKeepsRefusingFailsTheStart() {
        // After 11 refusals in a row, the start gives up and reports the write error.
        band.nacksToSend = 11
        assertFalse(start())
        assertEquals("Write failed, please try again", error)
        assertFalse(band.sleeping)
        assertFalse(sleepManager.sleepState.isSleeping)
    }
}
