/*
 * Blocks the calling thread for a set time by waiting on its own Thread object, and can log UTC
 * timestamps through plogV before and after the wait.
 */
package com.telnetro.ibandplus.util

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat

private const val TAG = "DelayUtil"

/**
 * Uses a 100 ms delay with timing logs on.
 */
fun addDelay(value: String?) {
    addDelay(
        100,
        value,
        true
    )
}

fun addDelay(delayLengthMillis: Long, value: String?, shouldLogTime: Boolean) {
    try {
        if(shouldLogTime) { logTime("Delay start", value) }
        // The thread must hold the monitor before it can call wait. The wait can end before the
        // full time if that Thread object is notified or wakes spuriously.
        synchronized(Thread.currentThread()) {
            (Thread.currentThread() as Object).wait(delayLengthMillis)
        }
        if(shouldLogTime) { logTime("Delay done", value) }
    } catch (e: InterruptedException) {
        // An interruption ends the delay early; the interrupt status is set again for the caller
        Thread.currentThread().interrupt()
    }
}
private fun logTime(message: String, value: String?) {
    val currentTime: DateTime = DateTime.now(DateTimeZone.UTC)
    val fmt = DateTimeFormat.forPattern("HH:mm:ss.SS dd-MM-yyyy")
    val dateString = currentTime.toString(fmt)
    plogV(TAG, message + " " + dateString + " for " + value)
}
