/*
 * Paging fields that Gson reads from a list reply.
 */
package pronto.sdk.data.api.collections

import com.google.gson.annotations.SerializedName

data class ProntoPagination(
    @SerializedName("offset")
    var offset: Int?,
    @SerializedName("limit")
    var limit: Int?
) {
    /**
     * It is declared in the body, so the generated copy, equals and toString ignore it.
     */
    @SerializedName("total")
    var total: Int? = 0
}
