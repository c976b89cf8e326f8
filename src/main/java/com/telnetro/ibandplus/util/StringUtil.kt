package com.telnetro.ibandplus.util

import java.security.MessageDigest

class StringUtil {

    public fun md5(input: String): String {
        return hashString("MD5", input)
    }

    public fun md5ByteArray(input: ByteArray): String {
        return hashString("MD5", input)
    }

    private fun hashString(type: String, input: String): String {
        // Kotlin's toByteArray encodes as UTF-8 by default.
        val inputStr =  input.toByteArray()
        return hashString (type,  inputStr)
    }

    /**
     * Each byte becomes two lowercase hex characters, high nibble first. For example, 0xA3 becomes
     * "a3", so the 16 bytes of MD5 give 32 characters.
     */
    private fun hashString(type: String, inputByte: ByteArray): String {
        val digest = MessageDigest.getInstance(type)
        val hashBytes = digest.digest(inputByte)
        val sb = StringBuilder(hashBytes.size * 2)
        for (b in hashBytes) {
            sb.append("0123456789abcdef"[b.toInt() shr 4 and 0xf])
            sb.append("0123456789abcdef"[b.toInt() and 0xf])
        }
        return sb.toString()
    }
}
