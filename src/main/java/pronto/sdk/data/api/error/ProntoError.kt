/*
 * Gson target for an error's numeric code and optional message.
 */
package pronto.sdk.data.api.error

import com.google.gson.annotations.SerializedName

data class ProntoError(
    @SerializedName("code")
    var code: Int,
    @SerializedName("message")
    var message: String?
)
