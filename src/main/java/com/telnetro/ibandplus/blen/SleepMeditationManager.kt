/*
 * Drives a sleep meditation session on the band by queuing BLE operations on the shared
 * IBandActionManager and then running them with execute, which reports back through a Callback.
 * start and resume each queue a command write followed by an indefinite wait for notifications.
 * Incoming notifications are split by processNotify into an identifier and a payload for the
 * caller. Pillow speaker audio is started, paused, resumed or stopped alongside the band commands,
 * but only when the pillowSpeakerEnabled preference is set. Operations must be added before
 * execute is called, since execute runs whatever is queued.
 */
package com.telnetro.ibandplus.blen

import com.telnetro.ibandplus.ble.parser.RequestParser
import com.telnetro.ibandplus.ble.parser.SettingsParser
import com.telnetro.ibandplus.blen.operations.IBandBleCloseOperation
import com.telnetro.ibandplus.blen.operations.IBandBleWaitForNotifiesOperation
import com.telnetro.ibandplus.blen.operations.IBandBleWriteOperation
import com.telnetro.ibandplus.data.model.realm.LucidDreamSetting
import com.telnetro.ibandplus.data.persistence.PreferenceService
import com.telnetro.ibandplus.settings.SettingsUtil
import com.telnetro.ibandplus.testing.OpenForTesting
import com.telnetro.ibandplus.util.TimeUtil

@OpenForTesting
class SleepMeditationManager(
    private val iBandActionManager: IBandActionManager,
    private val preferenceService: PreferenceService
) {
    companion object {
        /**
         * START to RESUME are command identifiers written with createWrite; EEG to TEMP are the
         * notification identifiers start and resume subscribe to, which processNotify later
         * extracts from raw values.
         */
        const val START = "SMS"
        const val STOP = "SME"
        const val PAUSE = "SMP"
        const val RESUME = "SMR"
        const val EEG = "EEV"
        const val MEDITATION = "MEV"
        const val MOVEMENT = "MOV"
        const val HEART = "HRV"
        const val MESSAGE = "MMI"
        const val TEMP = "BTV"
    }

    /**
     * Receives the outcome of every queued run; onNotified gets the identifier and payload split
     * out by processNotify.
     */
    interface Callback {
        fun onNotified(identifier: String, value: String)
        fun onWriteDone()
        fun oniBandInRwffMode()
        fun onError(error: IBandActionManager.CommunicationError)
    }


    fun start(callback: Callback, durationInMinutes: Int, autoSleep: Boolean, pillowSpeakersEnabled: Boolean) {
        // Captured and mutated by the execute lambdas below; isRWFFMode keeps only the last
        // connection status reported before the done callback.
        var isRWFFMode = false
        var isPlaybackStarted = false
        val lucidDreamSettings = SettingsUtil.lucidDreamSetting()
        val writeDataBytes = lucidDreamSettings.settings

        // The stored lucid dream settings are written before the START command, so the band has
        // them when the session begins.
        iBandActionManager.addOperation(IBandBleWriteOperation(writeDataBytes))
        // Comma-separated duration, auto sleep flag and local time in seconds, then the inverse of
        // pillowSpeakersEnabled.
        val data = RequestParser.parseInt(durationInMinutes) + "," +RequestParser.parseBoolean(autoSleep) + "," + TimeUtil().getLocalTimeStampInSeconds() + "," + RequestParser.parseBoolean(!pillowSpeakersEnabled)  + "1"
        iBandActionManager.addOperation(IBandBleWriteOperation(RequestParser.createWrite(START, data)))

        val identifiers = listOf(EEG, MEDITATION, MOVEMENT, HEART, MESSAGE, TEMP)
        iBandActionManager.addOperation(IBandBleWaitForNotifiesOperation(RequestParser.NotifyType.INDEFINITELY))

        iBandActionManager.execute(identifiers, {
            // Done
            if (isRWFFMode) {
                // Reported only if the most recent connection status was READY_RWFF.
                callback.oniBandInRwffMode()
            }
        }, {
            // On Error
            callback.onError(it)
        }, { value ->
            // On Notify Data
            processNotify(value, callback)
            false
        }, {
            // Write callback
            callback.onWriteDone()

            // The flag keeps a repeated write callback from starting playback more than once.
            if (!isPlaybackStarted) {
                startPillowSpeakerPlayback(lucidDreamSettings)
                isPlaybackStarted = true
            }
        }, {
            // Connection status callback
            isRWFFMode = it == IBandActionManager.ConnectionStatus.READY_RWFF
        })
    }

    private fun startPillowSpeakerPlayback(lucidDreamingSettings: LucidDreamSetting) {
        if (!preferenceService.pillowSpeakerEnabled) {
            return
        }
        val speakerItems = SettingsParser.getLucidDreamItems()
        SettingsParser.setData(speakerItems, lucidDreamingSettings.settings)
        // The LAN, LVL and LVR items are all needed; if any is missing, playback silently does not
        // start.
        val lanDuration = speakerItems.firstOrNull { it.identifier == SettingsParser.LAN.identifier }
            ?.data
            ?: return

        val lvl = speakerItems.firstOrNull { it.identifier == SettingsParser.LVL.identifier }
            ?.dataAsInt()
            ?: return

        val lvr = speakerItems.firstOrNull { it.identifier == SettingsParser.LVR.identifier }
            ?.dataAsInt()
            ?: return

        iBandActionManager.startAudioPlayback(
            lanDuration,
            lvl,
            lvr,
            2,
            5
        )
    }

    /**
     * With endedWithAuto "1", no close operation is queued and, if pillow speakers are enabled,
     * the manager is told meditation is no longer active; any other value closes the connection
     * after the STOP write.
     */
    fun stop(callback: Callback, endedWithAuto: String = "0") {
        iBandActionManager.addOperation(IBandBleWriteOperation(RequestParser.createWrite(STOP, endedWithAuto))
        )

        if (endedWithAuto != "1") {
            iBandActionManager.addOperation(IBandBleCloseOperation())
        } else {
            if (preferenceService.pillowSpeakerEnabled) {
                iBandActionManager.sleepMediationActive(false)
            }
        }

        iBandActionManager.execute({
            // Done
            callback.onWriteDone()
        }, {
            // On Error
            callback.onError(it)
        })
    }

    fun stopPillowSpeakerPlayback(fadeOutDuration: Int) {
        if (!preferenceService.pillowSpeakerEnabled) {
            return
        }
        iBandActionManager.stopAudioPlayback(fadeOutDuration)
    }

    fun pause(callback: Callback) {
        iBandActionManager.addOperation(IBandBleWriteOperation(RequestParser.createWrite(PAUSE))
        )

        iBandActionManager.execute({
            // Done
            callback.onWriteDone()
        }, {
            // On Error
            callback.onError(it)
        })

        // Runs right after execute is called, without waiting for the band to confirm the pause
        // write.
        pausePillowSpeakerPlayback()
    }

    private fun pausePillowSpeakerPlayback() {
        if (!preferenceService.pillowSpeakerEnabled) {
            return
        }
        iBandActionManager.pauseAudioPlayback()
    }

    fun resume(callback: Callback) {
        iBandActionManager.addOperation(IBandBleWriteOperation(RequestParser.createWrite(RESUME))
        )

        val identifiers = listOf(EEG, MEDITATION, MOVEMENT, HEART, MESSAGE, TEMP)
        iBandActionManager.addOperation(IBandBleWaitForNotifiesOperation(RequestParser.NotifyType.INDEFINITELY))

        // Both the done and the write callbacks call onWriteDone, so a caller can receive it more
        // than once for one resume.
        iBandActionManager.execute(identifiers, {
            callback.onWriteDone()
        }, {
            callback.onError(it)
        }, { value ->
            // On Notify Data
            processNotify(value, callback)
            false
        }, {
            // Write callback
            callback.onWriteDone()
        })

        resumePillowSpeakerPlayback()
    }

    private fun resumePillowSpeakerPlayback() {
        if (!preferenceService.pillowSpeakerEnabled) {
            return
        }
        iBandActionManager.resumeAudioPlayback()
    }

    private fun processNotify(value: String, callback: Callback) {
        // Splits the raw notification into its three-letter identifier and the payload between the framing characters
        val token = if(value.length > 4) value.substring(1, 4) else ""
        // For "xEEV42yz" (length 8), token is "EEV" and data is substring(4, 6), "42"; the first
        // character and the last two are dropped. A value of length 5 or 6 gives an empty payload,
        // and one of length 4 or less gives an empty token too.
        val data = if (value.length > 6) value.substring(4, value.lastIndex - 1) else ""

        callback.onNotified(token, data)
    }
}
