/*
 * A ConnectionManager subclass that supplies its log tag and has the application component inject
 * it during construction.
 */
package com.telnetro.ibandplus.manager

import android.content.Context
import com.telnetro.ibandplus.ble.ConnectionManager
import com.telnetro.ibandplus.iBandApplication

class SleepMeditationManager(
    val context: Context
) : ConnectionManager(context) {

    override fun TAG(): String {
        return "SleepMeditationManager"
    }

    /**
     * The cast makes the call resolve to the component's inject method that takes a
     * ConnectionManager.
     */
    init {
        (context.applicationContext as iBandApplication).appComponent.inject(this as ConnectionManager)
    }

    fun startMeditation() {

    }

    fun stopMeditation() {

    }

    fun pauseMeditation() {

    }

    fun resumeMeditation() {

    }
}
