package com.telnetro.ibandplus.blen.operations

/**
 * Allows to send the command in different chunks.
 */
class IBandBleRwffWriteChunkOperation(val chunk: ByteArray) : IBandBleOperation("") {}
