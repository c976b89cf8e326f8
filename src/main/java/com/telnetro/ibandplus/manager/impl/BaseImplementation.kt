/*
 * Runs BLE operation sequences over a ConnectionManager and advances each step only when a manager
 * callback arrives. It handles queued writes, then notify subscriptions, and firmware chunk
 * uploads. init registers this object as every callback and starts the manager. execute and
 * executeChunkWriting mark work as pending, so it starts either at once or when onConnected fires.
 * Writes and chunks go out one at a time by index, with up to 10 retries each, and an optional
 * Handler-based timeout guards writes that await ACK/NACK. destroy resets every counter and
 * detaches the callbacks, and subclasses react through the abstract hooks.
 */
package com.telnetro.ibandplus.manager.impl

import android.os.Handler

import com.telnetro.ibandplus.Constants
import com.telnetro.ibandplus.Logger
import com.telnetro.ibandplus.ble.ConnectionManager
import com.telnetro.ibandplus.ble.callback.ConnectionCallback
import com.telnetro.ibandplus.ble.callback.FirmwareCallback
import com.telnetro.ibandplus.ble.callback.NotifyCallback
import com.telnetro.ibandplus.ble.callback.ServiceCallback
import com.telnetro.ibandplus.ble.callback.WriteCallback
import com.telnetro.ibandplus.ble.operation.Message
import com.telnetro.ibandplus.ble.parser.RequestParser
import com.telnetro.ibandplus.ble.parser.RequestParser.NotifyType
import com.telnetro.ibandplus.ble.parser.ResponseParser
import com.telnetro.ibandplus.firmware.Chunk
import com.telnetro.ibandplus.firmware.UpdateState
import com.telnetro.ibandplus.util.PLog
import com.telnetro.ibandplus.util.plogD
import com.telnetro.ibandplus.util.plogV
import com.telnetro.ibandplus.util.plogW

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.error
import org.jetbrains.anko.info
import org.jetbrains.anko.warn

abstract class BaseImplementation(var manager: ConnectionManager) : ServiceCallback, ConnectionCallback, WriteCallback, NotifyCallback, FirmwareCallback, AnkoLogger, PLog {

    val TAG = "BaseImplementation"

    /**
     * Set true only in onConnected and false on connection failure or disconnect; execute uses it
     * to decide between writing now and calling manager.init.
     */
    var isBleConnected = false;

    /**
     * Indexed by currentChunkCount, and totalChunkCount (bumped by addChunk) is the loop bound
     * rather than chunks.size.
     */
    var chunks = mutableListOf<Chunk>()
    var chunkRetryCount = 0
    var currentChunkCount = 0
    var totalChunkCount = 0

    /**
     * Indexed by currentWriteCount. When totalWriteCount is 0, onWriteSuccess treats a success as
     * a notify acknowledgement instead.
     */
    var writes = mutableListOf<Message>()
    var notifies = mutableListOf<String>()

    var notifySetCount = 0
    var totalNotifyCount = 0

    var retryCount = 0
    var currentWriteCount = 0
    var totalWriteCount = 0

    /**
     * Lets onConnected know queued writes must start once the link is up; destroy clears it.
     */
    var needsExecution = false
    /**
     * Read by onServiceBound: true means connect, false means treat the link as already connected.
     */
    var needsNewBleConnection = true

    var currentChunk : Chunk? = null
    /**
     * Counts pieces of currentChunk confirmed by onChunkWritten; it is compared with
     * currentChunk.writeSize to detect a complete chunk.
     */
    private var writtenChunkSize = 0

    var currentlyExecuting : Message? = null


    /**
     * Created only when the timeout flag is true; when null, every timeout call is a no-op through
     * the safe calls. Handler() binds to the constructing thread's Looper.
     */
    private var handler : Handler? = null
    /**
     * Set false when a timeout is armed and true when ACK/NACK arrives; the runnable checks it in
     * case it runs after the answer.
     */
    private var isSuccess = false

    constructor (manager: ConnectionManager, needsNewBleConnection: Boolean) : this(manager, needsNewBleConnection, true)

    /**
     * The primary constructor and property initializers run before this body, so handler is still
     * null when they run.
     */
    constructor (manager: ConnectionManager, needsNewBleConnection: Boolean, timeout: Boolean) : this(manager) {
        Logger.d(TAG, toString())
        this.needsNewBleConnection = needsNewBleConnection

        if (timeout) {
            handler = Handler()
        }
    }

    /**
     * Callbacks are registered before manager.init so that events raised during init already reach
     * this object.
     */
    fun init() {
        resetWrites()
        manager.setServiceCallback(this)
        manager.setConnectionCallback(this)
        manager.setWriteCallback(this)
        manager.setNotifyCallback(this)
        manager.setFirmwareCallback(this)
        manager.init()
    }

    fun resetRetryCount() {
        retryCount = 0
    }

    /**
     * For anything but FirmwareUpdate this stops pending work and detaches from the manager.
     * Unlike destroy, it leaves chunk state alone and does not call manager.destroy.
     */
    override fun onWaitingForFirmware() {
        if(this !is FirmwareUpdate) {
            needsExecution = false
            resetWrites()
            resetNotifies()
            retryCount = 0
            manager.unregisterReceiver()
            manager.setServiceCallback(null)
            manager.setConnectionCallback(null)
            manager.setWriteCallback(null)
            manager.setNotifyCallback(null)
            manager.setFirmwareCallback(null)
        }
    }

    fun addChunk(chunk: Chunk) {
        chunks.add(chunk)
        totalChunkCount++
    }

    /**
     * Sends the chunk at currentChunkCount and stores the return value of writeToManager as the
     * number of pieces to expect. Once the index reaches totalChunkCount, or the list is empty, it
     * clears the update state and reports success. Example: with 3 chunks, the third ACK makes the
     * index 3 and takes the success branch.
     */
    fun doWriteChunk() {
        Logger.v(TAG, "DoChunk chunks size: " + chunks.size + ", currentCount: " + currentChunkCount + " total: " + totalChunkCount)
        plogV(TAG, "DoChunk chunks size: " + chunks.size + ", currentCount: " + currentChunkCount + " total: " + totalChunkCount)

        if (chunks.isNotEmpty() && currentChunkCount < totalChunkCount) {
            val nextChunk = chunks.get(currentChunkCount)
            currentChunk = nextChunk
            writtenChunkSize = 0
            val message = Message(nextChunk.byteArray)
            // remember how many pieces the manager split this chunk into
            currentChunk?.writeSize = writeToManager(message)
            Logger.i(TAG, "Writing to manager current chunk write size: " + currentChunk?.writeSize)
        } else {
            Logger.w(TAG, "=========> YAY all chunks done")
            manager.setUpdateState(UpdateState.NONE)
            firmwareUpdateSuccess()
        }
    }

    /**
     * After the last piece of a chunk, sends ASU with the chunk checksum; the device answers
     * through onChunkReceivedACK or onChunkReceivedNAC. Example: writeSize 4 sends ASU on the
     * fourth call. A null currentChunk never matches, so no ASU is sent.
     */
    override fun onChunkWritten() {
        writtenChunkSize += 1
        chunkWasWritten()

        Logger.v(TAG, "one piece of chunk written new chunksize: " + writtenChunkSize + ", needed write size: " + currentChunk?.writeSize)
        plogV(TAG, "one piece of chunk written new chunksize: " + writtenChunkSize + ", needed write size: " + currentChunk?.writeSize)
        if (writtenChunkSize == currentChunk?.writeSize) {
            Logger.v(TAG, "Full chunk written, now send ASU")
            plogV(TAG, "Full chunk written, send ASU")

            manager.write(Message(RequestParser.createASU(currentChunk?.checksum)))
        }
    }

    /**
     * An ACK moves to the next chunk and gives it a fresh retry budget.
     */
    override fun onChunkReceivedACK() {
        currentChunkCount++
        resetChunkRetryCount()
        doWriteChunk()
    }

    /**
     * Retries the same chunk while chunkRetryCount is 0 to 9, so 10 resends. The 11th NAC clears
     * the chunks, reports failure and disconnects.
     */
    override fun onChunkReceivedNAC() {
        if (chunkRetryCount < 10) {
            chunkRetryCount++
            fullChunkReceivedNac(currentChunk!!.writeSize)
            executeChunkRetry()
        } else {
            Logger.e(TAG, "received to many NACS, set firmware update as failed")
            resetChunks()
            onFirmwareUpdateFailed()
            manager.disconnect()
            resetChunkRetryCount()
        }
    }

    /**
     * Resets the piece counter before resending and takes writeSize from this write, so
     * onChunkWritten compares against the new count.
     */
    private fun executeChunkRetry() {
        Logger.i(TAG, "Executing chunk retry with index " + currentChunkCount + " and checksum: " + currentChunk?.checksum)
        writtenChunkSize = 0
        val message = Message(currentChunk!!.byteArray)
        currentChunk?.writeSize = writeToManager(message)
    }

    fun onFirmwareUpdateFailed() {
        Logger.e(TAG, "onFirmwareUpdateFailed")
        manager.setUpdateState(UpdateState.NONE)
        firmwareUpdateFailed()
    }

    private fun resetChunks() {
        chunks.clear()
        totalChunkCount = 0
        currentChunkCount = 0
        currentChunk = null
        writtenChunkSize = 0
    }

    fun resetChunkRetryCount() {
        chunkRetryCount = 0
    }

    /**
     * totalWriteCount grows with each add and is reset only together with the list.
     */
    fun addWrite(value: Message) {
        writes.add(value)
        totalWriteCount++
    }

    /**
     * Sends the write at currentWriteCount and remembers it in currentlyExecuting so executeRetry
     * can resend it. With nothing left, the sequence moves on to the notify phase.
     */
    fun doWrite() {
        info("do actual write if needed size: " + writes.size + " currentWriteCount: " + currentWriteCount + ", total: " + totalWriteCount)
        plogW(TAG, "do WRITE with size: " + writes.size + " currentWriteCount: " + currentWriteCount + ", total: " + totalWriteCount)
        if (writes.isNotEmpty() && currentWriteCount < totalWriteCount) {
            val next = writes[currentWriteCount]
            currentlyExecuting = next
            manager.write(next)
        } else {
            doNotify()
        }
    }

    /**
     * When not connected, nothing is sent here; only the flag and the update state change.
     */
    fun executeChunkWriting() {
        needsExecution = true
        manager.setUpdateState(UpdateState.SENDING_CHUNKS)

        if (isBleConnected) {
            doWriteChunk()
        }
    }

    /**
     * When not connected, manager.init leads to onConnected, which sees needsExecution and calls
     * doWrite.
     */
    fun execute() {
        needsExecution = true
        if (isBleConnected) {
            doWrite()
        }else {
            manager.init()
        }
    }

    override fun onServiceBound() {
        info("onServiceBound need new connection: " + needsNewBleConnection)
        if (needsNewBleConnection) manager.connect() else onConnected()
    }

    override fun onConnected() {
        Logger.d(TAG, "onConnected needs execution: " + needsExecution)
        isBleConnected = true

        if (needsExecution) {
            doWrite()
        }
    }

    /**
     * destroy runs before the subclass hook, so the hook sees cleared queues and detached
     * callbacks.
     */
    override fun onConnectionFailed() {
        isBleConnected = false
        warn("onConnectionFailed in BaseImplementation")
        destroy()
        onBleConnectionFailed()
    }

    override fun onManualDisconnected() {
        warn("on Manual disconnect success!")
        destroy()
        onManualDisconnectSuccess()
    }

    override fun onDisconnected() {
        isBleConnected = false
        warn("Disconnected in BaseImplementation")
        destroy()
        onBleDisconnected()
    }

    abstract fun onWriteError()

    abstract fun chunkWasWritten()

    abstract fun fullChunkReceivedNac(size: Int)

    abstract fun firmwareUpdateFailed()

    abstract fun firmwareUpdateSuccess()

    abstract fun onAllNotifiesSet()

    abstract fun onNotify(value: String?)

    abstract fun onBleConnectionFailed()

    abstract fun onBleDisconnected()

    abstract fun onManualDisconnectSuccess()

    abstract fun onAllWritesDone()

    /**
     * Arms the timeout only for "W" responses and for "N" responses whose notify type is STOP, as
     * these await ACK/NACK.
     */
    override fun onFullWriteDone(value: String) {
        val type = ResponseParser.getType(value)
        Logger.i(TAG, "onFullWriteDone in BaseImpl with type: " + type)

        if ("W" == type || ("N" == type && getNotifyType(value) == NotifyType.STOP)) {
            startOperationTimeOut()
        }
    }

    /**
     * Example: with 2 queued writes, the first success sets currentWriteCount to 1 and doWrite
     * sends the second. The second success reaches 2 == total, calls onAllWritesDone, clears the
     * queue and starts doNotify.
     */
    override fun onWriteSuccess(value: String) {
        endOperationTimeOut()
        resetRetryCount()
        info("on write success! with value: " + value + " and total write count: " + totalWriteCount)

        if (totalWriteCount == 0) {
            onNotifyACKnowledged(value)
        } else {
            currentWriteCount++
            info("on write success! current write count: " + currentWriteCount)
            if (currentWriteCount == totalWriteCount) {
                info("all writes done!")
                onAllWritesDone()
                resetWrites()
                doNotify()
            } else {
                info("execute next write...")
                doWrite()
            }
        }
    }

    override fun onReliableWriteSuccess(value: String) {

    }

    /**
     * Resends currentlyExecuting while retryCount is below 10. After that it drops the queue,
     * calls onWriteError and disconnects. Any success resets retryCount.
     */
    override fun onWriteFailed(value: String) {
        endOperationTimeOut()
        Logger.e(TAG, "onWriteFailed retry count: " + retryCount)
        if (retryCount < 10) {
            retryCount++
            executeRetry()
        } else {
            resetWrites()
            onWriteError()
            manager.disconnect()
            resetRetryCount()
        }
    }

    /**
     * Does nothing if nothing has been sent yet.
     */
    fun executeRetry() {
        Logger.i(TAG, "Executing retry: [" + currentlyExecuting + "]")
        plogD(TAG, "Executing retry: [" + currentlyExecuting + "]")
        currentlyExecuting?.let { writeToManager(it) }
    }

    /**
     * Returns manager.write's result, which the chunk path stores as writeSize.
     */
    fun writeToManager(message: Message): Int {
        return manager.write(message)
    }

    fun resetWrites() {
        writes.clear()
        totalWriteCount = 0
        currentWriteCount = 0
    }

    fun addNotify(value: String) {
        notifies.add(value)
        totalNotifyCount++
    }

    /**
     * If the first queued notify is of STOP type, only the entry at notifySetCount is sent, and
     * each acknowledgement through onNotifyACKnowledged sends the next. Otherwise every entry is
     * written at once and onNotifySet counts the confirmations.
     */
    fun doNotify() {
        info("do actual notifies size: " + notifies.size + " currentWriteCount: " + notifySetCount + ", total: " + totalNotifyCount)
        if (notifies.isNotEmpty()) {
            if (getNotifyType(notifies[0]) == NotifyType.STOP) {
                if (notifySetCount < totalNotifyCount) {
                    val next = notifies[notifySetCount]
                    val message = Message(next)
                    currentlyExecuting = message
                    manager.write(message)
                }
            } else {
                for (notify in notifies) {
                    val message = Message(notify)
                    currentlyExecuting = message
                    manager.write(message)
                }
            }
        }
    }

    /**
     * Strips '#' and '^' and parses the last remaining character as a digit; for example "#x3^"
     * gives 3. It throws if that character is not a digit or nothing remains.
     */
    fun getNotifyType(notify: String) : Int  {
        val sanitized = notify.replace("#", "").replace("^", "")
        return sanitized.last().toString().toInt()
    }

    /**
     * Only non-STOP notifies are counted here; a null value is ignored.
     */
    override fun onNotifySet(value: String?) {
        resetRetryCount()
        if (value != null && getNotifyType(value) != NotifyType.STOP) {
            notifySetCount++
            if (notifySetCount == totalNotifyCount) {
                onAllNotifiesSet()
                resetNotifies()
            }
        }
    }

    /**
     * Reached from onWriteSuccess when no writes are queued; it counts the acknowledgement and
     * either finishes or sends the next STOP-type notify.
     */
    fun onNotifyACKnowledged(value: String) {
        if (totalNotifyCount > 0) {
            notifySetCount++
            if (notifySetCount == totalNotifyCount) {
                onAllNotifiesSet()
                resetNotifies()
                resetNotifies()
            } else {
                doNotify()
            }
        }
    }

    private fun resetNotifies() {
        notifies.clear()
        notifySetCount = 0
        totalNotifyCount = 0
    }

    /**
     * Drops the whole notify queue without retrying or calling a subclass hook.
     */
    override fun onNotifySetFailed(value: String?) {
        error("onNotifySetFailed for: " + value)
        resetNotifies()
    }

    override fun onNotified(value: String?) {
        onNotify(value)
    }

    /**
     * Clears writes, notifies, chunks and retry counters, destroys the manager and detaches all
     * callbacks. removeCallbacksAndMessages(null) cancels anything posted to the handler,
     * including a pending timeout.
     */
    fun destroy() {
        needsExecution = false
        resetWrites()
        resetNotifies()
        retryCount = 0

        resetChunks()
        resetChunkRetryCount()
        manager.destroy()
        manager.setServiceCallback(null)
        manager.setConnectionCallback(null)
        manager.setWriteCallback(null)
        manager.setNotifyCallback(null)
        manager.setFirmwareCallback(null)

        handler?.removeCallbacksAndMessages(null)
    }

    /**
     * Fires mOperationTimeOutRunnable after Constants.DEFAULT_TIME_OUT_MS unless
     * endOperationTimeOut runs first.
     */
    fun startOperationTimeOut() {
        Logger.i(TAG, "Waiting for ACK/NACK, start operation time out")
        isSuccess = false
        handler?.postDelayed(mOperationTimeOutRunnable, Constants.DEFAULT_TIME_OUT_MS)
    }

    /**
     * Removes every pending callback on this handler, not only the timeout runnable.
     */
    fun endOperationTimeOut() {
        Logger.i(TAG, "Received ACK/NACK, ending operation time out")
        isSuccess = true
        handler?.removeCallbacksAndMessages(null)
    }

    // ------------------------------------------------------------------------------
    // ------------------ OPERATION TIMEOUT HANDLER/RUNNABLE ------------------------
    // ------------------------------------------------------------------------------

    private val mOperationTimeOutRunnable = Runnable {
        // When no ACK/NACK has arrived, it disconnects and tears down state before the timeout
        // error is reported.
        if (!isSuccess) {
            Logger.e(TAG, "Time out (error) occurred for operation")

            // only when ACK/NACK is not received
            manager.disconnect()

            destroy()
            onTimeOutError()
        }
    }

}
