/*
 * Describes an app version as Gson reads it; required is its only non-null field.
 */
package pronto.sdk.data.api.version

import com.google.gson.annotations.SerializedName

data class ProntoAppVersion(
    @SerializedName("version")
    var version: String?,
    @SerializedName("required")
    var required: Boolean,
    @SerializedName("description")
    var translatedDescriptions: Map<String, String>?,
    @SerializedName("url")
    var url: String?
)
