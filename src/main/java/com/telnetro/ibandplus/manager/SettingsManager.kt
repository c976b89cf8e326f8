/*
 * A ConnectionManager subclass with its own log tag; opening settings builds a SettingsOpen around
 * this manager and the caller's callback.
 */
package com.telnetro.ibandplus.manager

import android.content.Context
import com.telnetro.ibandplus.ble.ConnectionManager
import com.telnetro.ibandplus.manager.impl.SettingsOpen

class SettingsManager(
    val context: Context
) : ConnectionManager(context) {

    /**
     * Each call makes a new SettingsOpen and starts it at once, so the callback gets that
     * attempt's result.
     */
    fun open(callback: SettingsOpen.Callback) {
        SettingsOpen(this, callback).open()
    }

    override fun TAG(): String {
        return "SettingsManager"
    }
}
