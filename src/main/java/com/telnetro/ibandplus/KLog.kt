package com.telnetro.ibandplus

/**
 * Kotlin's short form of Logger, with one tag for every line.
 */
class KLog {
    fun v(message: String) = Logger.v("iBand", message)
}
