package com.telnetro.ibandplus.util

/**
 * Marker interface with no members. PLog(tag) returns an empty instance.
 */
interface PLog
