/*
 * Runs a sleep session on the band through IBandActionManager. Starting, stopping and changing a
 * setting each queue BLE operations with addOperation and then call execute with a success and an
 * error lambda; start also passes a connection-status lambda. PreferenceService.sleepState is the
 * shared record of whether a session runs and which features are on, and each result writes back
 * into it. A stop that fails because Bluetooth is off keeps its callback and a flag so that
 * onBluetoothEnabled can resend it. Setting changes reach the band only while the stored state
 * says sleeping; otherwise only the stored value changes.
 */
package com.telnetro.ibandplus.blen

import android.bluetooth.BluetoothAdapter
import android.util.Log
import com.telnetro.ibandplus.ble.parser.SleepParser
import com.telnetro.ibandplus.blen.operations.IBandBleCloseOperation
import com.telnetro.ibandplus.blen.operations.IBandBleWakeupOperation
import com.telnetro.ibandplus.blen.operations.IBandBleWriteOperation
import com.telnetro.ibandplus.data.model.SleepState
import com.telnetro.ibandplus.data.persistence.PreferenceService
import com.telnetro.ibandplus.manager.impl.SleepSettingType
import com.telnetro.ibandplus.settings.SettingsUtil
import com.telnetro.ibandplus.util.plogD
import javax.inject.Inject

class SleepManager @Inject constructor(
        private val iBandActionManager: IBandActionManager,
        private val preferenceService: PreferenceService
) {

    /**
     * Holds a callback only between a stop failing with BLUETOOTH_DISABLED and its retry in
     * onBluetoothEnabled. startSleep, clearStopSleepCallback and any other stop failure set it
     * back to null.
     */
    private var stopSleepCallback: StopSleepCallback? = null
    /**
     * Guards the retry in onBluetoothEnabled; it is true only after stopSleepFailed takes the
     * BLUETOOTH_DISABLED branch.
     */
    private var stopSleepFailedWithBluetoothDisabled = false

    companion object {
        const val TAG = "SleepManager"
    }

    /**
     * Reads the stored state on every access. The methods below change the returned object inside
     * apply and assign it back to preferenceService.sleepState.
     */
    val sleepState: SleepState
            get() = preferenceService.sleepState

    interface StartSleepCallback {
        fun onSleepStartSuccess()
        fun onSleepStartError(error: IBandActionManager.CommunicationError)
        /**
         * Called instead of onSleepStartSuccess when the last connection status reported during
         * execute was READY_RWFF. In that case the stored sleep state is not touched.
         */
        fun onSleepStartInRwffMode()
    }

    interface StopSleepCallback {
        fun onSleepStopSuccess()
        fun onSleepStopError(error: IBandActionManager.CommunicationError)

    }

    interface SleepChangeSettingsCallback {
        fun onSleepChangeSettingSuccess()
        /**
         * whichChanged receives a SleepSettingType constant that names the feature whose change
         * failed.
         */
        fun onSleepChangeError(whichChanged: Int, error: IBandActionManager.CommunicationError)
    }

    fun startSleep(callback: StartSleepCallback, lucidDreamingEnabled: Boolean, sleepImprovementEnabled: Boolean, smartAlarmEnabled: Boolean) {
        iBandActionManager.apply {
            // Dropping any pending stop retry here means a stop that failed with Bluetooth off is
            // not resent once a new session has been started.
            stopSleepFailedWithBluetoothDisabled = false
            stopSleepCallback = null

            val lucidDream = SettingsUtil.lucidDreamSetting()

            val sleepImprovement = SettingsUtil.sleepImprovementSetting()

            val smartAlarm = SettingsUtil.smartAlarmSetting()

            // Each "LAN" plus three digits in the stored lucid-dream string has its digits capped,
            // and the rest of the string is kept. For example, "LAN017" becomes "LAN013", "LAN022"
            // becomes "LAN014", and "LAN012" or "LAN030" stay as they are. A match is always six
            // characters long, so substring(3, 6) is in range.
            val lucidDreamWithKiPower = Regex("LAN\\d{3}").replace(lucidDream.settings) {
                matchResult -> matchResult.value.let { result ->
                    result.substring(0, 3) + when(result.substring(3,6)) {
                        "015", "016", "017", "018", "019" -> "013"
                        "020", "021", "022", "023", "024" -> "014"
                        else -> result.substring(3,6)
                    }
                }
            }

            // Queue order is the three settings strings first, then the start value built from the
            // three flags and the pillow-speaker setting.
            addOperation(IBandBleWriteOperation(lucidDreamWithKiPower))
            addOperation(IBandBleWriteOperation(sleepImprovement.settings))
            addOperation(IBandBleWriteOperation(smartAlarm.settings))
            addOperation(IBandBleWriteOperation(SleepParser.startValue(
                    lucidDreamingEnabled,
                    sleepImprovementEnabled,
                    smartAlarmEnabled,
                    preferenceService.pillowSpeakerEnabled)))
            // A close operation ends the queue only when the pillow speaker is off. stopSleep and
            // the setters queue a wake-up only when it is on.
            if(!preferenceService.pillowSpeakerEnabled) {
                addOperation(IBandBleCloseOperation())
            }

            // Captured by the lambdas below. The status lambda overwrites it on every report, so
            // the success lambda sees whatever the last report left.
            var iBandInRwffMode = false
            execute({
                if (iBandInRwffMode) {
                    callback.onSleepStartInRwffMode()
                }
                else {
                    // Reconnect is turned on only for a normal successful start. The error path
                    // turns it off.
                    setTryReconnect(true)
                    // If sleep is already recorded as started, its state is kept as it is.
                    if (!preferenceService.sleepState.isSleeping) {
                        // updateSleepState also sets timeStartSleeping to now. Skipping it for a
                        // session already marked sleeping keeps the original start time and stored
                        // flags.
                        updateSleepState(lucidDreamingEnabled,
                                sleepImprovementEnabled,
                                smartAlarmEnabled,
                                true)
                    }
                    callback.onSleepStartSuccess()
                }
            }, { error ->
                setTryReconnect(false)
                // Even on failure the requested flags are stored, with isSleeping false and
                // timeStartSleeping set to the current time.
                updateSleepState(lucidDreamingEnabled,
                        sleepImprovementEnabled,
                        smartAlarmEnabled,
                        false)
                callback.onSleepStartError(error)
            }, { connectionStatus ->
                iBandInRwffMode = connectionStatus == IBandActionManager.ConnectionStatus.READY_RWFF
            })
        }
    }

    fun stopSleep(callback: StopSleepCallback) {
        iBandActionManager.apply {
            if(preferenceService.pillowSpeakerEnabled) {
                addOperation(IBandBleWakeupOperation())
            }
            addOperation(IBandBleWriteOperation(SleepParser.sleepStopValue()))
            // Reconnect is switched off before execute, whatever the outcome.
            setTryReconnect(false)
            execute({
                stopSleepSuccess(callback)
            }, { error ->
                stopSleepFailed(callback, error)
            })
        }
    }

    /**
     * Runs only after a stop failed because Bluetooth was off. A successful stop clears the flag
     * and the callback.
     */
    fun onBluetoothEnabled() {
        // Resends the stop with the callback from the failed attempt. If the flag is clear or no
        // callback is held, nothing happens.
        if (stopSleepFailedWithBluetoothDisabled) {
            stopSleepCallback?.let {
                stopSleep(it)
            }
        }
    }


    private fun stopSleepSuccess(callback: StopSleepCallback) {
        clearStopSleepCallback()
        preferenceService.apply {
            // Only isSleeping and timeStartSleeping are reset. The three feature flags keep their
            // stored values.
            sleepState = sleepState.apply {
                isSleeping = false
                timeStartSleeping = 0
            }
        }
        // Notify receiver
        callback.onSleepStopSuccess()
    }

    private fun enableBluetoothAdapter() {
        // getDefaultAdapter can return null when the device has no Bluetooth. The safe call then
        // skips enable().
        BluetoothAdapter.getDefaultAdapter()?.enable()
    }

    private fun stopSleepFailed(callback: StopSleepCallback, communicationError: IBandActionManager.CommunicationError) {
        when(communicationError) {
            // The callback is not notified here. It is kept so that onBluetoothEnabled can repeat
            // the stop and report through it.
            IBandActionManager.CommunicationError.BLUETOOTH_DISABLED -> {
                plogD(TAG,"Failed to stop sleep, as bluetooth is disabled, try to enable")
                enableBluetoothAdapter()
                stopSleepCallback = callback
                stopSleepFailedWithBluetoothDisabled = true
            }
            else -> {
                // For any other error the stop is treated as done locally: the retry state is
                // cleared, the session is marked not sleeping, statisticsReceived is set to 2, and
                // then the error is reported.
                stopSleepFailedWithBluetoothDisabled = false
                stopSleepCallback = null
                preferenceService.apply {
                    sleepState = sleepState.apply {
                        statisticsReceived = 2
                        isSleeping = false
                        timeStartSleeping = 0
                    }
                }
                callback.onSleepStopError(communicationError)
            }
        }
    }

    /**
     * Public way to drop a pending stop retry; startSleep does the same two assignments inline.
     */
    fun clearStopSleepCallback() {
        stopSleepCallback = null
        stopSleepFailedWithBluetoothDisabled = false
    }

    private fun logSettingsInPrefs() {
        val sleepState = preferenceService.sleepState

        Log.v(TAG, "Saved in settings: " +
                "===> " +
                "\nlucid dreaming: ${sleepState.lucidDreamingEnabled} " +
                "\nsleep impr: ${sleepState.sleepImprovementEnabled} " +
                "\nsmart alarm: ${sleepState.smartAlarmEnabled}")
    }

    /**
     * While sleeping, sends one combined settings value made of the new lucid-dream flag and the
     * other two stored flags. The stored flag changes only on success, so after an error the old
     * value remains. When not sleeping, the flag is stored and success is reported at once, before
     * this method returns.
     */
    fun setLucidDreamingEnabled(enabled: Boolean, callback: SleepChangeSettingsCallback) {
        if (sleepState.isSleeping) {
            logSettingsInPrefs()
            val settingsString = SleepParser.sleepChangeSettings(
                    enabled,
                    sleepState.sleepImprovementEnabled,
                    sleepState.smartAlarmEnabled)
            iBandActionManager.apply {
                if(preferenceService.pillowSpeakerEnabled) {
                    addOperation(IBandBleWakeupOperation())
                }
                addOperation(IBandBleWriteOperation(settingsString))
                if(!preferenceService.pillowSpeakerEnabled) {
                    addOperation(IBandBleCloseOperation())
                }
                execute({
                    preferenceService.apply {
                        sleepState = sleepState.apply {
                            lucidDreamingEnabled = enabled
                        }
                    }
                    Log.w(TAG, "SleepChangeSuccess Lucid dreaming")
                    logSettingsInPrefs()
                    callback.onSleepChangeSettingSuccess()
                }, { error ->
                    callback.onSleepChangeError(SleepSettingType.LUCID_DREAMS, error)
                })
            }
        }
        else {
            preferenceService.apply {
                sleepState = sleepState.apply {
                    lucidDreamingEnabled = enabled
                }
            }
            callback.onSleepChangeSettingSuccess()
        }
    }

    /**
     * Same flow as setLucidDreamingEnabled, with the new value in the sleep-improvement position
     * of the combined settings value. The stored settings are not logged before sending.
     */
    fun setSleepImprovementEnabled(enabled: Boolean, callback: SleepChangeSettingsCallback) {
        if (sleepState.isSleeping) {
            val settingsString = SleepParser.sleepChangeSettings(
                    sleepState.lucidDreamingEnabled,
                    enabled,
                    sleepState.smartAlarmEnabled)
            iBandActionManager.apply {
                if(preferenceService.pillowSpeakerEnabled) {
                    addOperation(IBandBleWakeupOperation())
                }
                addOperation(IBandBleWriteOperation(settingsString))
                if(!preferenceService.pillowSpeakerEnabled) {
                    addOperation(IBandBleCloseOperation())
                }
                execute({
                    preferenceService.apply {
                        sleepState = sleepState.apply {
                            sleepImprovementEnabled = enabled
                        }
                    }
                    Log.w(TAG, "SleepChangeSuccess Lucid dreaming")
                    logSettingsInPrefs()
                    callback.onSleepChangeSettingSuccess()
                }, { error ->
                    callback.onSleepChangeError(SleepSettingType.SLEEP_IMPROVEMENT, error)
                })
            }
        }
        else {
            preferenceService.apply {
                sleepState = sleepState.apply {
                    sleepImprovementEnabled = enabled
                }
            }
            callback.onSleepChangeSettingSuccess()
        }
    }

    /**
     * Logs the stored settings before branching, so this happens whether or not a session is
     * running. The rest follows the same flow as the other setters, with the new value in the
     * smart-alarm position.
     */
    fun setSmartAlarmEnabled(enabled: Boolean, callback: SleepChangeSettingsCallback) {
        logSettingsInPrefs()
        if (sleepState.isSleeping) {
            val settingsString = SleepParser.sleepChangeSettings(
                    sleepState.lucidDreamingEnabled,
                    sleepState.sleepImprovementEnabled,
                    enabled)
            iBandActionManager.apply {
                if(preferenceService.pillowSpeakerEnabled) {
                    addOperation(IBandBleWakeupOperation())
                }
                addOperation(IBandBleWriteOperation(settingsString))
                if(!preferenceService.pillowSpeakerEnabled) {
                    addOperation(IBandBleCloseOperation())
                }
                execute({
                    preferenceService.apply {
                        sleepState = sleepState.apply {
                            smartAlarmEnabled = enabled
                        }
                    }
                    Log.w(TAG, "SleepChangeSuccess Smart alarm")
                    logSettingsInPrefs()
                    callback.onSleepChangeSettingSuccess()
                }, { error ->
                    callback.onSleepChangeError(SleepSettingType.SMART_ALARM, error)
                })
            }
        }
        else {
            preferenceService.apply {
                sleepState = sleepState.apply {
                    smartAlarmEnabled = enabled
                }
            }
            callback.onSleepChangeSettingSuccess()
        }
    }

    /**
     * Overwrites all three feature flags and isSleeping, and sets timeStartSleeping to the current
     * time even when isSleeping is false, as on the start error path.
     */
    private fun updateSleepState(lucidDream: Boolean,
                                 sleepImprovement: Boolean,
                                 smartAlarm: Boolean,
                                 isSleeping: Boolean) {
        preferenceService.apply {
            sleepState = sleepState.apply {
                lucidDreamingEnabled = lucidDream
                sleepImprovementEnabled = sleepImprovement
                smartAlarmEnabled = smartAlarm
                this.isSleeping = isSleeping
                timeStartSleeping = System.currentTimeMillis()
            }
        }
    }

}
