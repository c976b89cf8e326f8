/*
 * Holds one notification as Gson reads it from JSON, with each property bound to its snake_case
 * key by @SerializedName.
 */
package pronto.sdk.data.api.notifications

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Title, content and the three click-action targets are nullable string-to-string maps, and sent
 * may be null.
 */
data class ProntoNotification(
    @SerializedName("id")
    var id: String,
    @SerializedName("title")
    var title: Map<String, String>?,
    @SerializedName("content")
    var content: Map<String, String>?,
    @SerializedName("click_action")
    var clickActionType: ProntoNotificationClickActionType,
    @SerializedName("click_action_url")
    var clickActionUrl: Map<String, String>?,
    @SerializedName("click_action_html")
    var clickActionHtml: Map<String, String>?,
    @SerializedName("click_action_html_url")
    var clickActionHtmlUrl: Map<String, String>?,
    @SerializedName("sent")
    var sent: Date?,
    @SerializedName("test")
    var test: Boolean
)
