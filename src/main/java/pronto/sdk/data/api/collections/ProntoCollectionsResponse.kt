/*
 * Gson target for a paged list reply: untyped items under "data", plus paging details.
 */
package pronto.sdk.data.api.collections

import com.google.gson.annotations.SerializedName

data class ProntoCollectionsResponse(
    @SerializedName("data")
    var dataList: List<Any>?,
    @SerializedName("pagination")
    var pagination: ProntoPagination?
)
