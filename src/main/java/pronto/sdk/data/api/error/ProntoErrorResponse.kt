/*
 * Gson wrapper for the "error" object of a failed reply.
 */
package pronto.sdk.data.api.error

import com.google.gson.annotations.SerializedName

data class ProntoErrorResponse(
    @SerializedName("error")
    var error: ProntoError?
)
