/*
 * Reads the band's firmware version by queuing a one-time FWV notify request, a wait for that
 * notification and a close on the shared IBandActionManager. The response is checked and stripped
 * of framing characters before it reaches the Callback.
 */
package com.telnetro.ibandplus.blen

import com.telnetro.ibandplus.ble.parser.RequestParser
import com.telnetro.ibandplus.blen.operations.IBandBleCloseOperation
import com.telnetro.ibandplus.blen.operations.IBandBleWaitForNotifiesOperation
import com.telnetro.ibandplus.blen.operations.IBandBleWriteOperation
import javax.inject.Inject

/**
 * Gets the version of the firmware.
 */
class FirmwareVersionManager @Inject constructor(
    private val iBandActionManager: IBandActionManager
) {
    companion object{
        const val FWV = "FWV"
        const val TAG = "FirmwareVersionManager"
    }

    interface Callback {
        /**
         * Callback for reading the version.
         * @param version The version.
         */
        fun onVersionRead(version: String)

        /**
         * Is called if the reading of the version failed.
         */
        fun onVersionError(error: IBandActionManager.CommunicationError)
    }

    fun readVersion(callback: Callback) {
        iBandActionManager.addOperation(
            IBandBleWriteOperation(RequestParser.createNotify(FWV, RequestParser.NotifyType.ONCE))
        )
        iBandActionManager.addOperation(IBandBleWaitForNotifiesOperation(RequestParser.NotifyType.ONCE))
        iBandActionManager.addOperation(IBandBleCloseOperation())
        // The write, wait and close are queued in this order before execute is called with the FWV
        // key.
        iBandActionManager.execute(
            listOf(FWV),
            {

            },
            {
                // Communication errors from the manager go straight to the caller.
                callback.onVersionError(it)
            },
            {
                // Any response not starting with "~FWV" is reported as UNKNOWN instead of being
                // parsed.
                if (!it.startsWith("~$FWV")) {
                    callback.onVersionError(IBandActionManager.CommunicationError.UNKNOWN)
                } else {
                    // Every '#', '^', "FWV" and '~' is removed, so a response "~FWV1.2^#" yields
                    // "1.2".
                    val version = it.replace("#", "").replace("^", "")
                        .replace(FWV, "").replace("~", "")
                    callback.onVersionRead(version)
                }
                true
            }
        )
    }
}
