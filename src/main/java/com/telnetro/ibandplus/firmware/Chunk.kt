/*
 * Pairs a byte array with a checksum string. Because writeSize is declared outside the
 * constructor, equals, hashCode and copy ignore it.
 */
package com.telnetro.ibandplus.firmware

data class Chunk(
    val byteArray: ByteArray,
    val checksum: String
) {
    var writeSize = 0
}
