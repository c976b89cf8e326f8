/*
 * Gson target for a single-item reply; the "data" payload stays untyped.
 */
package pronto.sdk.data.api.collections

import com.google.gson.annotations.SerializedName

data class ProntoGetByIdResponse(
    @SerializedName("data")
    var data: Any?
)
