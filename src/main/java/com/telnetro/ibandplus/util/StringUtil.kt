/*
 * Hashes strings or byte arrays with MD5 and returns lowercase hex. It also turns tagged parts of
 * a string into clickable spans. The span function first finds each tag pair and then strips the
 * tags. Only after that does it place the spans, so that their positions match the text with the
 * tags removed.
 */
package com.telnetro.ibandplus.util

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ClickableSpan
import android.view.View
import java.security.MessageDigest

class StringUtil {

    public fun md5(input: String): String {
        return hashString("MD5", input)
    }

    public fun md5ByteArray(input: ByteArray): String {
        return hashString("MD5", input)
    }

    private fun hashString(type: String, input: String): String {
        // Kotlin's toByteArray encodes as UTF-8.
        val inputStr =  input.toByteArray()
        return hashString (type,  inputStr)
    }

    private fun hashString(type: String, inputByte: ByteArray): String {
        val digest = MessageDigest.getInstance(type)
        val hashBytes = digest.digest(inputByte)
        // A 16-byte MD5 digest gives 32 hex characters.
        val sb = StringBuilder(hashBytes.size * 2)
        for (b in hashBytes) {
            // Each byte gives its high nibble first, then its low nibble. Masking with 0xf drops
            // the sign extension, so byte -1 gives "ff".
            sb.append("0123456789abcdef"[b.toInt() shr 4 and 0xf])
            sb.append("0123456789abcdef"[b.toInt() and 0xf])
        }
        return sb.toString()
    }
}

fun String.replaceWithClickableSpanHtmlTag(tags: List<Pair<String, () -> Unit>>): SpannableString {
    data class SpanIndex(val contentWithTag: String, val content: String, val action: () -> Unit)

    var content = this
    val indexes = arrayListOf<SpanIndex>()

    tags.forEach {
        val openTag = "<${it.first}>"
        val closeTag = "</${it.first}>"
        // Only the first open tag and the first close tag for each name are looked up. A pair
        // missing either one is skipped.
        val start = content.indexOf(openTag)
        val closeStart = content.indexOf(closeTag)
        val end = closeStart + closeTag.length

        if (start != -1 && closeStart != -1 && start < end) {
            // For "Read <a>terms</a>" with tag "a", spanContent is "terms" and the tagged text
            // stored is "<a>terms</a>".
            val spanContent = content.substring(start + openTag.length, end - closeTag.length)
            indexes.add(SpanIndex(openTag + spanContent + closeTag, spanContent, it.second))
        }
    }

    indexes.forEach {
        content = content.replaceFirst(it.contentWithTag, it.content)
    }

    val spannable = SpannableString(content)

    indexes.forEach { span ->
        val topicClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                span.action.invoke()
            }
        }

        // The span is placed on the first place the inner text appears in the stripped string.
        val start = spannable.indexOf(span.content)
        val end = start + span.content.length

        spannable.setSpan(topicClickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    return spannable
}
