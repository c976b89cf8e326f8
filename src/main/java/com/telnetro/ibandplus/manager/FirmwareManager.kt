/*
 * Subclasses ConnectionManager and adds only a fixed log tag returned from TAG().
 */
package com.telnetro.ibandplus.manager

import android.content.Context
import com.telnetro.ibandplus.ble.ConnectionManager

class FirmwareManager(
        val context: Context
) : ConnectionManager(context) {

    override fun TAG(): String {
        return "FirmwareManager"
    }
}
