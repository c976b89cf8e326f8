/*
 * Pairs a typed item list with its pagination; either may be null.
 */
package pronto.sdk.data.api.collections

data class ProntoCollection<T>(
    var list: List<T>?,
    val pagination: ProntoPagination?
)
