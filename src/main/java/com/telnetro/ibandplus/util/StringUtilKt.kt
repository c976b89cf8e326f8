@file:JvmName("StringUtilKt")

package com.telnetro.ibandplus.util

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ClickableSpan
import android.view.View

/**
 * Each pair names a tag and its click handler. For example, with tag "a", "Read <a>terms</a> now"
 * becomes "Read terms now" with "terms" clickable. Only the first occurrence of each tag is
 * handled.
 */
fun String.replaceWithClickableSpanHtmlTag(tags: List<Pair<String, () -> Unit>>): SpannableString {
    data class SpanIndex(val contentWithTag: String, val content: String, val action: () -> Unit)

    var content = this
    val indexes = arrayListOf<SpanIndex>()

    tags.forEach {
        val openTag = "<${it.first}>"
        val closeTag = "</${it.first}>"
        val start = content.indexOf(openTag)
        val closeStart = content.indexOf(closeTag)
        val end = closeStart + closeTag.length

        if (start != -1 && closeStart != -1 && start < end) {
            val spanContent = content.substring(start + openTag.length, end - closeTag.length)
            indexes.add(SpanIndex(openTag + spanContent + closeTag, spanContent, it.second))
        }
    }

    // Tags are stripped only after every tag has been located, so the later searches run on the
    // stripped text.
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

        val start = spannable.indexOf(span.content)
        val end = start + span.content.length

        spannable.setSpan(topicClickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    return spannable
}
