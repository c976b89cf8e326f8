/*
 * Logging helpers that pass each message to Logger at warn, error, debug or verbose level. When
 * mayLog allows, they also write it through an SLF4J logger named after the app version, with an
 * ANSI-colored marker built from the tag.
 */
package com.telnetro.ibandplus.util

import com.telnetro.ibandplus.BuildConfig
import com.telnetro.ibandplus.Logger
import java.util.Locale
import org.slf4j.LoggerFactory
import org.slf4j.MarkerFactory

interface PLog

/**
 * ANSI escape sequences that color the console text after them.
 */
val COLOR_BLUE = "\u001B[36m"
val COLOR_RED = "\u001b[31m"
val COLOR_GREEN = "\u001b[32m"
val COLOR_YELLOW = "\u001b[33m"
val COLOR_PURPLE = "\u001b[35m"
val COLOR_WHITE = "\u001b[37m"
val INFO = "[log] "
val ERROR = "[error] "

fun PLog(tag: String): PLog {
    return object : PLog {}
}

/**
 * The SLF4J logger name is "android-v" followed by the build's version name.
 */
val LOGGER = "android-v${BuildConfig.VERSION_NAME}"

/**
 * The build's flavor is "live", which names neither, so this is always false. The SLF4J calls
 * below never run, and only Logger receives messages.
 */
fun mayLog(): Boolean {
    return BuildConfig.FLAVOR.contains("staging") || BuildConfig.FLAVOR.contains(
        "dev"
    )
}

fun plogW(tag: String, message: String) {
    // Logger gets the message before the mayLog check, so it receives every message whatever the
    // flavor.
    Logger.w(tag, message)
    if (!mayLog()) return
    LoggerFactory.getLogger(LOGGER)
        .warn(
            MarkerFactory.getMarker("$INFO$COLOR_GREEN${tag.lowercase(Locale.getDefault())} ==>   "),
            "$COLOR_WHITE$message"
        )
}

fun plogE(tag: String, message: String) {
    Logger.e(tag, message)
    if (!mayLog()) return
    LoggerFactory.getLogger(LOGGER)
        .warn(
            MarkerFactory.getMarker("$COLOR_RED$ERROR${tag.lowercase(Locale.getDefault())} ==>   "),
            "$COLOR_RED$message"
        )
}

fun plogD(tag: String, message: String) {
    Logger.d(tag, message)
    if (!mayLog()) return
    LoggerFactory.getLogger(LOGGER)
        .warn(
            MarkerFactory.getMarker("$INFO$COLOR_YELLOW${tag.lowercase(Locale.getDefault())} ==>   "),
            "$COLOR_WHITE$message"
        )
}

fun plogV(tag: String, message: String) {
    Logger.v(tag, message)
    if (!mayLog()) return
    LoggerFactory.getLogger(LOGGER)
        .warn(
            MarkerFactory.getMarker("$INFO$COLOR_PURPLE${tag.lowercase(Locale.getDefault())} ==>   "),
            "$COLOR_WHITE$message"
        )
}
