/*
 * Keeps the sleep session state in PreferenceService and sends start, stop and setting changes to
 * the device through SleepStart, SleepStop and SleepChangeSettings, each given this
 * ConnectionManager and a wrapping callback. The preference service is injected in init, so
 * sleepState reads only work after construction. Each device result is handled by reading the
 * stored SleepState, changing fields, writing it back, then forwarding to the caller's callback.
 * Setting changes reach the device only while the stored state says sleeping; otherwise they are
 * just saved.
 */
package com.telnetro.ibandplus.manager

import android.content.Context
import android.util.Log
import com.telnetro.ibandplus.ble.ConnectionManager
import com.telnetro.ibandplus.data.model.SleepState
import com.telnetro.ibandplus.data.persistence.PreferenceService
import com.telnetro.ibandplus.iBandApplication
import com.telnetro.ibandplus.manager.impl.SleepChangeSettings
import com.telnetro.ibandplus.manager.impl.SleepSettingType
import com.telnetro.ibandplus.manager.impl.SleepStart
import com.telnetro.ibandplus.manager.impl.SleepStop
import javax.inject.Inject

@Deprecated("Not used anymore, see dir blen/SleepManager")
class SleepManager(
        val context: Context
) : ConnectionManager(context) {

    companion object {
        private const val TAG = "SleepManager"
    }

    override fun TAG(): String {
        return TAG
    }

    /**
     * Filled by the application component in init; reading sleepState before injection throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var mPreferenceService: PreferenceService

    /**
     * Read from the preference service on every access, not cached, so each use sees the last
     * saved state.
     */
    val sleepState: SleepState
        get() = mPreferenceService.sleepState

    init {
        (context.applicationContext as iBandApplication).appComponent.inject(this)
    }

    /**
     * Both outcomes save the three requested flags and a start time before the caller hears back;
     * only success marks the state as sleeping, and an error passes its message through.
     */
    fun startSleep(callback: SleepStart.Callback, lucidDreamingEnabled: Boolean, sleepImprovementEnabled: Boolean,
                   smartAlarmEnabled: Boolean, timeOut: Boolean) {
        SleepStart(this, object : SleepStart.Callback {
            override fun onSleepStartSuccess() {
                updateSleepState(callback, lucidDreamingEnabled, sleepImprovementEnabled, smartAlarmEnabled, true)
            }

            override fun onSleepStartError(error: String?) {
                updateSleepState(callback, lucidDreamingEnabled, sleepImprovementEnabled, smartAlarmEnabled, false, true, error)
            }
        }, timeOut).start(lucidDreamingEnabled, sleepImprovementEnabled, smartAlarmEnabled)
    }

    /**
     * Either outcome clears the sleeping flag and start time, so the stored state stops reporting
     * sleeping even when the device did not confirm; the error path also sets statisticsReceived
     * to 2.
     */
    fun stopSleep(callback: SleepStop.Callback, timeOut: Boolean) {
        SleepStop(this, object : SleepStop.Callback {
            override fun onSleepStopSuccess() {
                val sleepState = mPreferenceService.sleepState
                sleepState.isSleeping = false
                sleepState.timeStartSleeping = 0
                mPreferenceService.sleepState = sleepState
                callback.onSleepStopSuccess()
            }

            override fun onSleepStopError(error: String?) {
                val sleepState = mPreferenceService.sleepState
                sleepState.statisticsReceived = 2
                sleepState.isSleeping = false
                sleepState.timeStartSleeping = 0
                mPreferenceService.sleepState = sleepState
                callback.onSleepStopError(error)
            }
        }, timeOut).stop()
    }

    /**
     * Logs the three flags as currently stored; it runs before and after a confirmed change so the
     * two log lines can be compared.
     */
    private fun logSettingsInPrefs() {
        val sleepState = mPreferenceService.sleepState
        val lucid = sleepState.lucidDreamingEnabled
        val sleepImprovement = sleepState.sleepImprovementEnabled
        val smartAlarm = sleepState.smartAlarmEnabled
        Log.v(TAG, "Saved in settings: ===> \nlucid dreaming: $lucid \nsleep impr: $sleepImprovement \nsmart alarm: $smartAlarm")
    }

    /**
     * While sleeping, the device gets all three flags, with the new value in the lucid slot and
     * the other two taken from storage; the stored flag changes only after the device confirms,
     * and a failure leaves storage as it was. When not sleeping, the value is saved and success is
     * reported at once with no device call.
     */
    fun setLucidDreamingEnabled(enabled: Boolean, callback: SleepChangeSettings.Callback) {
        val sleepState = sleepState
        if (sleepState.isSleeping) {
            logSettingsInPrefs()
            SleepChangeSettings(SleepSettingType.LUCID_DREAMS, enabled, this.sleepState.sleepImprovementEnabled,
                    this.sleepState.smartAlarmEnabled, this, object : SleepChangeSettings.Callback {
                override fun onSleepChangeSettingSuccess() {
                    // Reads the state again instead of using the copy taken before the request, so
                    // it writes over the state as stored when the device answered.
                    val sleepState = mPreferenceService.sleepState
                    sleepState.lucidDreamingEnabled = enabled
                    mPreferenceService.sleepState = sleepState
                    Log.w(TAG, "SleepChangeSuccess Lucid dreaming")
                    logSettingsInPrefs()
                    callback.onSleepChangeSettingSuccess()
                }

                override fun onSleepChangeError(whichChanged: Int, error: String) {
                    callback.onSleepChangeError(whichChanged, error)
                }
            }).change()
        } else {
            sleepState.lucidDreamingEnabled = enabled
            mPreferenceService.sleepState = sleepState
            callback.onSleepChangeSettingSuccess()
        }
    }

    /**
     * Same flow as the lucid setting, with the new value sent in the sleep improvement slot; here
     * the stored flags are logged before the sleeping check in both branches.
     */
    fun setSleepImprovementEnabled(enabled: Boolean, callback: SleepChangeSettings.Callback) {
        val sleepState = sleepState
        logSettingsInPrefs()
        if (sleepState.isSleeping) {
            SleepChangeSettings(SleepSettingType.SLEEP_IMPROVEMENT, this.sleepState.lucidDreamingEnabled, enabled,
                    this.sleepState.smartAlarmEnabled, this, object : SleepChangeSettings.Callback {
                override fun onSleepChangeSettingSuccess() {
                    val sleepState = mPreferenceService.sleepState
                    sleepState.sleepImprovementEnabled = enabled
                    mPreferenceService.sleepState = sleepState
                    Log.w(TAG, "SleepChangeSuccess Sleep improvement")
                    logSettingsInPrefs()
                    callback.onSleepChangeSettingSuccess()
                }

                override fun onSleepChangeError(whichChanged: Int, error: String) {
                    callback.onSleepChangeError(whichChanged, error)
                }
            }).change()
        } else {
            sleepState.sleepImprovementEnabled = enabled
            mPreferenceService.sleepState = sleepState
            callback.onSleepChangeSettingSuccess()
        }
    }

    /**
     * Same flow for the smart alarm slot; for example, with stored lucid true and improvement
     * false, enabling it while sleeping sends SMART_ALARM with true, false, true.
     */
    fun setSmartAlarmEnabled(enabled: Boolean, callback: SleepChangeSettings.Callback) {
        val sleepState = sleepState
        logSettingsInPrefs()
        if (sleepState.isSleeping) {
            SleepChangeSettings(SleepSettingType.SMART_ALARM, this.sleepState.lucidDreamingEnabled,
                    this.sleepState.sleepImprovementEnabled, enabled, this, object : SleepChangeSettings.Callback {
                override fun onSleepChangeSettingSuccess() {
                    val sleepState = mPreferenceService.sleepState
                    sleepState.smartAlarmEnabled = enabled
                    mPreferenceService.sleepState = sleepState
                    Log.w(TAG, "SleepChangeSuccess Smart alarm")
                    logSettingsInPrefs()
                    callback.onSleepChangeSettingSuccess()
                }

                override fun onSleepChangeError(whichChanged: Int, error: String) {
                    callback.onSleepChangeError(whichChanged, error)
                }
            }).change()
        } else {
            sleepState.smartAlarmEnabled = enabled
            mPreferenceService.sleepState = sleepState
            callback.onSleepChangeSettingSuccess()
        }
    }

    /**
     * Used by both startSleep outcomes: it overwrites the flags, sets isSleeping, stamps
     * timeStartSleeping with the current time, saves, and then calls exactly one callback method.
     * With isError true, errorString must be non-null, because the !! throws otherwise.
     */
    private fun updateSleepState(callback: SleepStart.Callback, lucidDreamingEnabled: Boolean, sleepImprovementEnabled: Boolean, smartAlarmEnabled: Boolean, isSleeping: Boolean, isError: Boolean = false, errorString: String? = null) {
        val sleepState = mPreferenceService.sleepState
        sleepState.lucidDreamingEnabled = lucidDreamingEnabled
        sleepState.sleepImprovementEnabled = sleepImprovementEnabled
        sleepState.smartAlarmEnabled = smartAlarmEnabled
        sleepState.isSleeping = isSleeping
        sleepState.timeStartSleeping = System.currentTimeMillis()
        mPreferenceService.sleepState = sleepState
        if (isError) {
            callback.onSleepStartError(errorString!!)
        } else {
            callback.onSleepStartSuccess()
        }
    }
}
