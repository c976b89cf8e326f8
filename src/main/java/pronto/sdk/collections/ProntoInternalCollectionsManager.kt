/*
 * Converts repository collection responses into collections whose items are JSON strings, so
 * callers can later parse each item into their own type. getCollectionResult forwards each error
 * or in-progress result as the matching result and only reshapes success data; getById serializes
 * the data of one item. Both paths share one Gson instance.
 */
package pronto.sdk.collections

import com.google.gson.Gson
import pronto.sdk.data.api.collections.ProntoCollection
import pronto.sdk.data.api.collections.ProntoCollectionOptions
import pronto.sdk.data.api.collections.ProntoCollectionsResponse
import pronto.sdk.data.repos.ProntoCollectionsRepository
import pronto.sdk.util.network.ProntoResult

internal class ProntoInternalCollectionsManager(private val repo: ProntoCollectionsRepository) {
    private val gson = Gson()
    suspend fun getCollectionResult(
        identifier: String,
        options: ProntoCollectionOptions? = null,
    ): ProntoResult<ProntoCollection<String>> {
        return when (val result = repo.getCollections(identifier, options)) {
            is ProntoResult.Success -> {
                ProntoResult.Success(
                    data = parseToCollection(result.data)
                )
            }

            ProntoResult.Error.AuthenticationError -> ProntoResult.Error.AuthenticationError
            is ProntoResult.Error.GenericError -> ProntoResult.Error.GenericError(result.errorResponse)
            ProntoResult.Error.NetworkError -> ProntoResult.Error.NetworkError
            ProntoResult.InProgress -> ProntoResult.InProgress
        }
    }

    private fun parseToCollection(response: ProntoCollectionsResponse): ProntoCollection<String> {
        val list: MutableList<String> = mutableListOf()
        // A null dataList gives an empty list, never null; each item is serialized separately, and
        // pagination is passed along unchanged.
        response.dataList?.forEach { item ->
            list.add(gson.toJson(item))
        }

        return ProntoCollection(
            list = list,
            pagination = response.pagination
        )
    }

    suspend fun getById(identifier: String,
                        id: String,
                        ): String? {
        // Null when the repository returns null or the item has no data.
        return repo.getById(identifier, id)?.data?.let { gson.toJson(it) }
    }
}
