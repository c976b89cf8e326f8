/*
 * Each start builds a Sync, and one second later that Sync requests a one-shot SST notify. Every
 * notify after that is either a data block or an ASU checksum. A data block is appended to
 * stringBuilder and parsed into statistic. An ASU checksum covers the blocks buffered since the
 * last reset. A matching checksum with no parse errors is answered with ACK, otherwise NAC, and
 * both answers clear the buffer. An accepted buffer starting with SSG finishes the sync. Success
 * and every BLE, write or timeout error each save a sleep state, send a local broadcast and stop
 * the service.
 */
package com.telnetro.ibandplus.manager.impl

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.telnetro.ibandplus.Logger
import com.telnetro.ibandplus.ble.callback.AckNacCallback
import com.telnetro.ibandplus.ble.operation.Message
import com.telnetro.ibandplus.ble.parser.RequestParser
import com.telnetro.ibandplus.data.DataInitException
import com.telnetro.ibandplus.data.model.realm.SleepStatistic
import com.telnetro.ibandplus.data.model.realm.SleepStatisticInterval
import com.telnetro.ibandplus.data.model.realm.SleepStatisticTotal
import com.telnetro.ibandplus.data.persistence.PreferenceService
import com.telnetro.ibandplus.iBandApplication
import com.telnetro.ibandplus.manager.SleepManager
import com.telnetro.ibandplus.util.StringUtil
import com.telnetro.ibandplus.util.plogE
import com.telnetro.ibandplus.util.plogV
import com.vicpin.krealmextensions.queryLast
import com.vicpin.krealmextensions.save
import javax.inject.Inject
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.error

/**
 * This service sets the NSST notify request and receives the statistics datasets (interval and total data).
 * After the last dataset, the statistic is saved and the service broadcasts a local message to listeners.
 * The service verifies the MD5 of the received data with a generated MD5.
 *
 * If something goes wrong, the service broadcasts that as well.
 */
@Deprecated("Only used in tests, use blen/StatisticsSyncManager")
class StatisticsSyncService: Service(), AnkoLogger {

    /**
     * Read from the needs_new_connection extra on each start (a null intent or missing extra gives
     * true) and passed to the Sync built right after.
     */
    var needsNewBleConnection: Boolean = true

    val TAG = "StatisticsSyncService"
    /**
     * Raw text of the data blocks received since the last ACK or NAC; its MD5 is compared with the
     * device's checksum.
     */
    val stringBuilder = StringBuilder()
    var syncImpl: Sync? = null
    /**
     * Set once all statistics are received, so that onAckSent disconnects manually; cleared on
     * every start.
     */
    var stopStatisticsInterval = false
    /**
     * Collects intervals and the total for the whole service instance; neither onStartCommand nor
     * stop replaces it.
     */
    var statistic = SleepStatistic()
    /**
     * Number of blocks that failed to parse since the last reset; any non-zero count turns the
     * next checksum check into a NAC.
     */
    var dataExceptionCount = 0

    override fun onBind(intent: Intent?): IBinder? {
        return null;
    }

    // every start creates a new sync, so a second start also receives the new statistics data
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger.w(TAG, "StatisticsSyncService onStartCommand")
        needsNewBleConnection = intent?.getBooleanExtra("needs_new_connection", true) ?: true
        syncImpl = Sync(sleepManager)
        stopStatisticsInterval = false

        // The request waits a second, posted rather than blocking the main thread.
        val sync = syncImpl
        // The lambda holds this start's Sync in a local, so a later start that replaces syncImpl
        // does not redirect this delayed call.
        Handler(Looper.getMainLooper()).postDelayed({ sync?.getStatistics() }, 1000)
        return START_NOT_STICKY
    }

    override fun onCreate() {
        super.onCreate()
        Logger.w(TAG, "StatisticsSyncService onCreate")
        (application as iBandApplication).appComponent.inject(this)
    }

    private fun onAllStatisticsReceived() {
        Logger.w(TAG, "onAllStatisticsReceived")
        saveSleepState(true)
        sendLocalBroadcast("com.arenar.ibandplus.ACTION_STATISTICS_SYNC_DONE")
        saveStatistic()
        stop()
        // Set after stop has already cleared the buffer; onAckSent reads it to decide on a manual
        // disconnect.
        stopStatisticsInterval = true
    }

    private fun saveStatistic() {
        val lastStatistic = SleepStatistic().queryLast()
        // One past the last stored statistic's id, or 0 when none exists; for example, last id 4
        // gives 5.
        val nextId = (lastStatistic?.id ?: -1) + 1
        statistic.id = nextId
        statistic.save()
    }

    private fun onErrorReceivingStatistics() {
        Logger.e(TAG, "onSleepStopError receiving statistics")
        saveSleepState(false)
        sendLocalBroadcast("com.arenar.ibandplus.ACTION_STATISTICS_SYNC_ERROR")
        stop()
    }

    private fun stop() {
        Logger.w(TAG, "Stop with statistics interval: ${statistic.intervals}")
        Logger.w(TAG, "Stop with statistics total: ${statistic.total}")
        if (stringBuilder.isNotEmpty()) {
            stringBuilder.delete(0, stringBuilder.length)
        }
        dataExceptionCount = 0
        stopSelf()
    }

    @Inject
    lateinit var sleepManager: SleepManager

    @Inject
    lateinit var mPreferenceService: PreferenceService

    private fun saveSleepState(success: Boolean) {
        val sleepState = sleepManager.sleepState
        // 1 marks statistics as received and 2 marks a failed sync; the success path passes true
        // and the error path passes false.
        sleepState.statisticsReceived = if (success) 1 else 2
        mPreferenceService.setSleepState(sleepState)
    }

    fun sendLocalBroadcast(action: String) {
        val intent = Intent(action)
        LocalBroadcastManager.getInstance(this@StatisticsSyncService).sendBroadcast(intent)
    }

    fun resetStringBuilderAndExceptionCount() {
        stringBuilder.setLength(0)
        dataExceptionCount = 0
    }

    private fun handleReceivedStatistic(value: String) {
        // The block type is the first three characters after every '~' is removed; fewer than
        // three characters makes substring throw.
        val id = value.replace("~", "").substring(0, 3)

        try {
            // SSD, in any case, adds an interval; every other type replaces the total, so a second
            // total block overwrites the first.
            if (id.equals("SSD", true)) {
                statistic.intervals.add(SleepStatisticInterval(value).apply {
                    this.id = getNewIntervalId()
                })
            } else {
                statistic.total = SleepStatisticTotal(value).apply {
                    this.id = getNewTotalId()
                }
            }
        } catch (dataIsInvalidException: DataInitException) {
            Logger.e(TAG, "Data init exception occured: $dataIsInvalidException")
            plogE(TAG, "Setting Statistic data exception occured: $dataIsInvalidException")
            // The failed block stays in stringBuilder, but this count forces a NAC at the next
            // checksum check.
            dataExceptionCount++
        }
    }

    private var usedLastIntervalId = -1
    /**
     * Returns one past the last stored interval's id, but never a value at or below one already
     * returned, so unsaved intervals in statistic still get distinct ids. For example, a stored
     * last id of 7 gives 8, and a second call before saving gives 9. getNewTotalId follows the
     * same scheme for totals.
     */
    private fun getNewIntervalId(): Int {
        val intervalSleepStatistic = SleepStatisticInterval().queryLast()
        var lastId = (intervalSleepStatistic?.id ?: -1) + 1
        if (lastId > this.usedLastIntervalId) {
            usedLastIntervalId = lastId
        } else {
            lastId = this.usedLastIntervalId + 1
            usedLastIntervalId = lastId
        }

        Logger.d(TAG, "Returning new interval id: $lastId")
        return lastId
    }

    private var usedLastTotalId = -1
    private fun getNewTotalId(): Int {
        val intervalSleepStatistic = SleepStatisticTotal().queryLast()
        var lastId = (intervalSleepStatistic?.id ?: -1) + 1
        if (lastId > this.usedLastTotalId) {
            usedLastTotalId = lastId
        } else {
            lastId = this.usedLastTotalId + 1
            usedLastTotalId = lastId
        }

        Logger.d(TAG, "Returning new total id: $lastId")
        return lastId
    }

    inner class Sync(sleepManager: SleepManager) :
        BaseImplementation(sleepManager, needsNewBleConnection), AckNacCallback {

        /**
         * Toggled by onAllNotifiesSet: false before the SST notify is set, true while waiting for
         * data.
         */
        var isSyncing = false
        init {
            super.init()
            sleepManager.setAckNacCallback(this)
        }

        fun getStatistics() {
            addNotify(
                RequestParser.createNotify(
                    "SST",
                    RequestParser.NotifyType.ONCE
                )
            )
            execute()
        }

        fun sendACK() {
            addWrite(Message("~ACK#^"))
            execute()
        }

        fun sendNAC() {
            addWrite(Message("~NAC#^"))
            execute()
        }

        override fun onAllNotifiesSet() {
            // The first call means the SST notify is in place; a second call while syncing resets
            // the flag and disconnects manually.
            if(isSyncing) {
                isSyncing = false
                Logger.w(TAG,"StatisticsSync onAllNotifiesSet disconnect Manual error?")
                sleepManager.disconnectManual()
            } else {
                isSyncing = true
                Log.i(TAG,"NSST1 was set, now wait for first SSD")
            }
        }

        override fun onNotify(value: String?) {
            Log.e(TAG, "onNotified in SyncService: $value   ============================")
            value?.let {
                val unframed = it.replace("~","")
                val identifier = unframed.substring(0,3)
                // ASU, compared case-sensitively, marks a checksum that is neither buffered nor
                // parsed. Every other block is both, and the raw value keeps its '~' markers for
                // hashing.
                if(identifier == "ASU") {
                    checkChecksum(value)
                } else {
                    stringBuilder.append(value)
                    handleReceivedStatistic(value)
                }
            }
        }

        private fun checkChecksum(value: String) {
            // Strips '~', '^', '#' and every "ASU" to leave only the device's checksum text.
            val checksumFromDevice = value.replace("~","").replace("^", "").replace("#", "").replace("ASU", "")
            val currentNotifyValue = stringBuilder.toString()
            plogV(TAG, "checksum with currentNotifyValue: $currentNotifyValue and dataException count: $dataExceptionCount")

            // A buffer that is empty or shorter than three characters sends neither ACK nor NAC
            // and stays as it is.
            if(currentNotifyValue.isNotEmpty() && currentNotifyValue.length >= 3) {
                // The id comes from the start of the buffer, which is the first block since the
                // last reset; for example, a buffer starting "~SSG" gives SSG.
                val id = currentNotifyValue.replace("~","").substring(0,3)
                // first 8 characters of the MD5 hex
                val checksumGenerated = StringUtil().md5(currentNotifyValue).substring(0, 8)

                Logger.w(TAG, "$checksumFromDevice ==> Received")
                Logger.w(TAG, "$checksumGenerated ==> Generated")

                // The comparison ignores case and also requires no parse errors since the last
                // reset.
                if (checksumFromDevice.equals(checksumGenerated, true) && dataExceptionCount == 0) {
                    Log.w(TAG, "Checksum correct, send ACK & reset stringbuilder for identifier: $id")
                    sendACK()
                    resetStringBuilderAndExceptionCount()
                    // Only an accepted buffer starting with SSG finishes the sync.
                    if (id == "SSG") {
                        onAllStatisticsReceived()
                    }
                } else {
                    Log.e(TAG, "Checksum incorrect, send NAC")
                    sendNAC()
                    resetStringBuilderAndExceptionCount()
                }
            }
        }

        override fun fullChunkReceivedNac(failedContainerID: Int) {}
        override fun onNacSent() {
            Logger.v(TAG, "NAC was sent")
            // ACK and NAC both advance the inherited currentWriteCount; only onAckSent can also
            // disconnect.
            currentWriteCount++
        }

        override fun onAckSent() {
            Logger.v(TAG, "ACK was sent")
            currentWriteCount++
            if(stopStatisticsInterval) {
                sleepManager.disconnectManual()
            }
        }

        override fun onManualDisconnectSuccess() {
            Logger.w(TAG, "onManualDisconnectSuccess with String: $stringBuilder")
        }

        /**
         * A BLE disconnect, a connection failure, a write error and a timeout all end the sync
         * through onErrorReceivingStatistics.
         */
        override fun onBleDisconnected() {
            error("onBleDisconnected")
            onErrorReceivingStatistics()
        }

        override fun onBleConnectionFailed() {
            error ("onBleConnectionFailed")
            onErrorReceivingStatistics()
        }

        override fun onWriteError() {
            onErrorReceivingStatistics()
        }

        override fun onTimeOutError() {
            onErrorReceivingStatistics()
        }

        override fun onAllWritesDone() {}
        override fun firmwareUpdateFailed() {}
        override fun firmwareUpdateSuccess() {}
        override fun chunkWasWritten() {}
    }

}
