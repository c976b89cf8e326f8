package com.telnetro.ibandplus.blen.operations

/**
 * Sends the content to the rwff device chunk by chunk.
 */
class IBandBleRwffWriteOperation(operation: String) : IBandBleOperation(operation) {}
