/*
 * Turns each CommunicationError from band communication into a user-facing message read from the
 * string resources of the given Context.
 */
package com.telnetro.ibandplus.util

import android.content.Context
import com.telnetro.ibandplus.R
import com.telnetro.ibandplus.blen.IBandActionManager.CommunicationError

fun makeErrorMessage(error: CommunicationError, context: Context): String {
    // The when covers every enum value as an expression, so adding a CommunicationError value will
    // not compile until it gets a branch here.
    return when (error) {
        CommunicationError.UNKNOWN -> context.getString(R.string.ble_error_unknown_connection)
        CommunicationError.BLE_CONNECTION -> context.getString(R.string.ble_error_connection)
        CommunicationError.ACK_TIMEOUT -> context.getString(R.string.ble_error_timeout)
        // Ack and notify timeouts show the same timeout text.
        CommunicationError.NOTIFY_TIMEOUT -> context.getString(R.string.ble_error_timeout)
        // Repeated NACKs and failed write requests are reported with the same text as a broken BLE
        // connection.
        CommunicationError.TOO_MANY_NACK -> context.getString(R.string.ble_error_connection)
        CommunicationError.WRITE_REQUEST_FAILED -> context.getString(R.string.ble_error_connection)
        CommunicationError.WRONG_STATE -> context.getString(R.string.ble_error_unknown_connection)
        CommunicationError.BLUETOOTH_DISABLED -> context.getString(R.string.ble_error_bluetooth_disabled)
    }
}
