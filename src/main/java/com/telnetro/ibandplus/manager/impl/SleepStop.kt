/*
 * Sends the sleep-stop message to the band and, once the writes finish, starts
 * StatisticsSyncService to pull the session's statistics before reporting success through
 * Callback. stop must be called to queue the message and run execute; BLE, write and timeout
 * failures instead report fixed messages through onSleepStopError.
 */
package com.telnetro.ibandplus.manager.impl

import android.content.Intent
import com.telnetro.ibandplus.ble.operation.Message
import com.telnetro.ibandplus.ble.parser.SleepParser
import com.telnetro.ibandplus.manager.SleepManager
import org.jetbrains.anko.AnkoLogger

class SleepStop(
    private val sleepManager: SleepManager,
    private var callback: Callback,
    timeout: Boolean
) : BaseImplementation(sleepManager, true, timeout), AnkoLogger {

    interface Callback {
        fun onSleepStopError(error: String?)
        fun onSleepStopSuccess()
    }

    companion object {
        private const val TAG = "SleepStop"
    }

    init {
        super.init()
    }

    fun stop() {
        addWrite(Message(SleepParser.sleepStopValue()))
        execute()
    }

    override fun onAllWritesDone() {
        // StatisticsSyncService.onStartCommand reads this extra into needsNewBleConnection, so the
        // Sync it creates is built with false. Success is reported right after the start request,
        // without waiting for the sync's own result broadcast.
        sleepManager.context.startService(Intent(
            sleepManager.context,
            StatisticsSyncService::class.java).also { it.putExtra("needs_new_connection", false) })
            callback.onSleepStopSuccess()
    }
    override fun onWriteError() {
        callback.onSleepStopError("Write failed, please try again")
    }
    override fun onBleConnectionFailed() {
        callback.onSleepStopError("Ble connection failed, please try again")
    }
    override fun onBleDisconnected() {
        callback.onSleepStopError( " Ble connection was disconnected, please try again")
    }
    override fun onTimeOutError() {
        callback.onSleepStopError("Time out occurred, please try again")
    }
    override fun firmwareUpdateFailed() {}
    override fun firmwareUpdateSuccess() {}
    override fun chunkWasWritten() {}
    override fun fullChunkReceivedNac(failedContainerID: Int) {}
    override fun onAllNotifiesSet() {}
    override fun onNotify(value: String?) {}
    override fun onManualDisconnectSuccess() {}


}
