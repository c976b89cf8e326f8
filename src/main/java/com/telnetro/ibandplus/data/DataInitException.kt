package com.telnetro.ibandplus.data

/**
 * Thrown when a data is required but not initialized.
 *
 */
class DataInitException(msg: String) : Exception(msg)
