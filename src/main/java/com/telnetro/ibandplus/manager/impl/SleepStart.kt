/*
 * Starts a sleep session on the band and reports the outcome through Callback. Construction queues
 * one write for each lucid-dream, sleep-improvement and smart-alarm setting that exists and
 * carries settings data. start then stores its three flags, adds the start message built from them
 * and calls execute. When all writes are done, the manager is disconnected manually before success
 * is reported. Connection, write and timeout failures each report a fixed message to
 * onSleepStartError.
 */
package com.telnetro.ibandplus.manager.impl

import com.telnetro.ibandplus.ble.operation.Message
import com.telnetro.ibandplus.ble.parser.SleepParser
import com.telnetro.ibandplus.manager.SleepManager
import com.telnetro.ibandplus.settings.SettingsUtil
import org.jetbrains.anko.AnkoLogger

class SleepStart(
        private val sleepManager: SleepManager,
        private var callback: Callback,
        timeout: Boolean
    ) : BaseImplementation(sleepManager, true, timeout), AnkoLogger {

    interface Callback {
        fun onSleepStartError(error: String?)
        fun onSleepStartSuccess()
    }

    companion object {
        private const val TAG = "SleepStart"
    }

    /**
     * Copies of the flags passed to start; they are set only there and read only to build the
     * start message.
     */
    private var lucidDreamingEnabled = false
    private var sleepImprovementEnabled = false
    private var smartAlarmEnabled = false

    init {
        super.init()

        val lucidDreamSetting = SettingsUtil.lucidDreamSetting()
        val sleepImprovementSetting = SettingsUtil.sleepImprovementSetting()
        val smartAlarmSetting = SettingsUtil.smartAlarmSetting()
        // A setting that is null, or whose settings are null, adds no write.
        lucidDreamSetting?.settings?.let {
            addWrite(Message(it))
        }
        sleepImprovementSetting?.settings?.let {
            addWrite(Message(it))
        }
        smartAlarmSetting?.settings?.let {
            addWrite(Message(it))
        }
    }
    fun start(lucidDreamingEnabled: Boolean, sleepImprovementEnabled: Boolean, smartAlarmEnabled: Boolean) {
        this.lucidDreamingEnabled = lucidDreamingEnabled
        this.sleepImprovementEnabled = sleepImprovementEnabled
        this.smartAlarmEnabled = smartAlarmEnabled

        // The fourth argument is always false here; the settings writes from init were added
        // before this one.
        addWrite(Message(SleepParser.startValue(
            this.lucidDreamingEnabled,
            this.sleepImprovementEnabled,
            this.smartAlarmEnabled,
            false
        )))
        execute()
    }

    override fun onAllWritesDone() {
        sleepManager.disconnectManual()
        callback.onSleepStartSuccess()
    }
    override fun onWriteError() {
        callback.onSleepStartError("Write failed, please try again")
    }
    override fun onBleConnectionFailed() {
        callback.onSleepStartError("Ble connection failed, please try again")
    }
    override fun onBleDisconnected() {
        callback.onSleepStartError( " Ble connection was disconnected, please try again")
    }
    override fun onTimeOutError() {
        callback.onSleepStartError("Time out occurred, please try again")
    }
    /**
     * Events this operation does not use are left empty.
     */
    override fun firmwareUpdateFailed() {}
    override fun firmwareUpdateSuccess() {}
    override fun chunkWasWritten() {}
    override fun fullChunkReceivedNac(failedContainerID: Int) {}
    override fun onAllNotifiesSet() {}
    override fun onNotify(value: String?) {}
    override fun onManualDisconnectSuccess() {}


}
