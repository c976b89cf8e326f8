package com.telnetro.ibandplus.blen

import android.content.Context
import android.os.Handler
import com.telnetro.ibandplus.Logger
import com.telnetro.ibandplus.ble.ConnectionService
import com.telnetro.ibandplus.ble.parser.RequestParser
import com.telnetro.ibandplus.blen.operations.IBandBleCloseOperation
import com.telnetro.ibandplus.blen.operations.IBandBleConnectOnlyOperation
import com.telnetro.ibandplus.blen.operations.IBandBleRwffWriteChunkOperation
import com.telnetro.ibandplus.blen.operations.IBandBleRwffWriteOperation
import com.telnetro.ibandplus.blen.operations.IBandBleSleepOperation
import com.telnetro.ibandplus.blen.operations.IBandBleWriteOperation
import com.telnetro.ibandplus.util.StringUtil
import java.io.IOException
import java.io.InputStream
import javax.inject.Inject

/**
 * Manages the firmware update for iBand.
 *
 * In the regular connection an EBL command is sent first, after which the update reconnects
 * in rwff mode and sends a FWU command. Then the firmware file is sent in chunks, each
 * followed by an ASU command.
 */
class FirmwareUpdateManager @Inject constructor(
    private val iBandActionManager: IBandActionManager,
    private val context: Context
){
    companion object {
        const val TAG = "FirmwareUpdateManager"
        const val RECONNECT_TIME_MS = 3_000L
        const val EBL = "EBL"
        const val FWU = "FWU"
        const val FIRMWARE_PACKET_SIZE = 2048 // The amount of bytes that will be send before the ASU packet.
        const val MAX_PACKET_SIZE = 18 // The amount of bytes that will be send in one packet.
        const val ASU_DELAY_MS = 100L // Time between the last ASP and the ASU command.
    }

    private var callback: Callback? = null
    private var totalByteCount: Int = 0
    private val listWithChunks: MutableList<ByteArray> = ArrayList()
    /**
     * The no-argument Handler binds to the looper of the thread that constructs this manager.
     */
    internal val handler = Handler()
    interface Callback {
        fun onUpdateSuccess()
        fun onUpdateFailed()

        /**
         * Communicates the progress of the firmware update.
         * This method is called after each chunk that was sent successfully.
         *
         * @param progress The amount of bytes that have already been send.
         * @param total The total amount of bytes to send.
         */
        fun setProgress(progress: Int, total: Int)
    }

    fun startUpdate(callback: Callback, isInRwffMode: Boolean) {
        // Each start replaces the previous callback.
        this.callback = callback
        if (isInRwffMode) {
            // A band already in rwff mode skips the connect and EBL steps.
            makeFwuRequest()
        } else {
            var connectionStatus = IBandActionManager.ConnectionStatus.NONE
            iBandActionManager.addOperation(
                IBandBleConnectOnlyOperation()
            )
            iBandActionManager.execute(
                listOf(),
                {
                    // connectionStatus stays NONE unless onStatusRead delivered a status, and NONE
                    // fails the update.
                    when (connectionStatus) {
                        IBandActionManager.ConnectionStatus.READY -> makeEblRequest()
                        IBandActionManager.ConnectionStatus.READY_RWFF -> makeFwuRequest()
                        else -> callback.onUpdateFailed()
                    }
                },
                {
                    callback.onUpdateFailed()
                },
                onStatusRead = {
                    connectionStatus = it
                }
            )
        }
    }

    private fun makeEblRequest() {
        iBandActionManager.addOperation(
            IBandBleWriteOperation(RequestParser.createWrite(EBL))
        )
        iBandActionManager.addOperation(IBandBleCloseOperation())
        iBandActionManager.execute(
            emptyList(),
            {
                // Connect again in rwff mode after a short delay.
                handler.postDelayed(
                    {
                        makeFwuRequest()
                    },
                    RECONNECT_TIME_MS
                )
            },
            {
                callback?.onUpdateFailed()
            }
        )
    }

    internal fun makeFwuRequest() {
        iBandActionManager.addOperation(
            IBandBleRwffWriteOperation(RequestParser.createWrite(FWU))
        )
        iBandActionManager.execute(
            {
                sendFirmware()
            },
            {
                callback?.onUpdateFailed()
            }
        )
    }

    private fun sendFirmware() {
        val inputStream = getInputStream()
        if (inputStream == null) {
            callback?.onUpdateFailed()
            return
        }
        readAndWriteSplit(inputStream)
    }

    private fun getInputStream(): InputStream? {
        return try {
            // A missing or unreadable asset yields null, which sendFirmware reports as
            // onUpdateFailed.
            context.assets.open("firmware/2021-01-12_21259_51019.bin")
        } catch (e: IOException) {
            Logger.e(
                TAG,
                "Error opening firmware file: $e"
            )
            null
        }
    }

    private fun readAndWriteSplit(inputStream: InputStream) {
        // The buffer is sized from available() and filled by a single read call.
        val fileBytes = ByteArray(inputStream.available())
        inputStream.read(fileBytes)
        inputStream.close()
        // Cleared so chunks left from an earlier run are not sent again.
        listWithChunks.clear()
        listWithChunks.addAll(ConnectionService.splitWriteValue(fileBytes, FIRMWARE_PACKET_SIZE))
        totalByteCount = 0
        listWithChunks.forEach {
            totalByteCount += it.size
        }
        writeNextChunk()
    }

    /**
     * Send the next chunk of the firmware to the iBand and remove it from the list.
     */
    private fun writeNextChunk() {
        // The list is empty only after every chunk has been acknowledged.
        if (listWithChunks.isEmpty()) {
            // Done
            iBandActionManager.addOperation(IBandBleCloseOperation())
            iBandActionManager.execute(
                {
                    callback?.onUpdateSuccess()
                },
                {
                    callback?.onUpdateSuccess() // A failing close is reported as success as well.
                }
            )
            return
        }

        val nextChunk = listWithChunks.first()
        val md5Hex = StringUtil().md5ByteArray(nextChunk)
        // The ASU request carries the first eight elements of this chunk's MD5 result.
        val hex8Bytes = "${md5Hex[0]}${md5Hex[1]}${md5Hex[2]}${md5Hex[3]}${md5Hex[4]}${md5Hex[5]}${md5Hex[6]}${md5Hex[7]}"
        val asuRequest = RequestParser.createASU(hex8Bytes)
        val splitNextChunk = split(nextChunk)
        // Every 18-byte packet is followed by a 10 ms sleep, so a 2048-byte chunk (114 packets)
        // spends at least 1.14 s sleeping, plus 100 ms before the ASU.
        splitNextChunk.forEach {
            iBandActionManager.addOperation(IBandBleRwffWriteChunkOperation(it))
            iBandActionManager.addOperation(IBandBleSleepOperation(10))
        }
        iBandActionManager.addOperation(IBandBleSleepOperation(ASU_DELAY_MS))
        iBandActionManager.addOperation(IBandBleRwffWriteOperation(asuRequest))

        iBandActionManager.execute(
            {
                // The chunk is removed only after its packets and ASU succeed. On failure it stays
                // at the head of the list.
                if (listWithChunks.isNotEmpty()) {
                    listWithChunks.removeAt(0)
                }
                // Tell the user how many bytes have been sent.
                var remainingSize = 0
                listWithChunks.forEach { remainingSize += it.size }
                // For a 5000-byte file (chunks 2048, 2048, 904), the first success reports 5000 -
                // 2952 = 2048 of 5000.
                callback?.setProgress(totalByteCount - remainingSize, totalByteCount)
                writeNextChunk()
            },
            {
                callback?.onUpdateFailed()
            }
        )
    }

    /**
     * Splice the message into chunks.
     * Splices into a chunk of 18 bytes per entry.
         */
        private fun split(
            nextChunk: ByteArray
        ): List<ByteArray> {
            val listToReturn = ArrayList<ByteArray>()
            // Runs one index past the last full packet so a short tail is included. For 2048
            // bytes: 2048 / 18 = 113, indices 0..114; index 113 holds bytes 2034..2047 (14 bytes)
            // and index 114 returns null, which ends the loop.
            for (chunkIndex in 0..nextChunk.size / MAX_PACKET_SIZE + 1) { // For this formula to work, the Int must round down.
                val chunk = chunk(
                    nextChunk,
                    chunkIndex
                ) ?: return listToReturn
                // The last chunk may be smaller than 18 bytes.
                listToReturn.add(chunk)
            }
            return listToReturn
        }

    /**
     * Returns the chunk at position [index] from [message].
     * @return Chunk at [index] with size 18 or less or NULL if there is no chunk at that [index].
     */
    private fun chunk(
        message: ByteArray, index: Int
    ): ByteArray? {
        // For example, index 2 starts at byte 36.
        val start = index * MAX_PACKET_SIZE
        val end =
            MAX_PACKET_SIZE.coerceAtMost(message.size - start)
        // end is zero or negative once start reaches or passes the end of message.
        if (end <= 0) { // There is no more chunk left.
            return null
        }
        val chunkToReturn = ByteArray(end)
        System.arraycopy(message, start, chunkToReturn, 0, end)
        return chunkToReturn
    }
}
