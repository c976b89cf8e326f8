package pronto.sdk.collections

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.koin.core.component.inject
import pronto.sdk.data.api.collections.ProntoCollection
import pronto.sdk.data.api.collections.ProntoCollectionOptions
import pronto.sdk.di.CustomKoinComponent
import pronto.sdk.util.network.ProntoResult

class ProntoCollectionsManager : CustomKoinComponent {
    private val internalManager: ProntoInternalCollectionsManager by inject()

    /**
     * Get a pronto collection identified by [identifier], with the specified [options].
     */
    suspend inline fun <reified T> collection(
        identifier: String,
        options: ProntoCollectionOptions? = null
    ): ProntoResult<ProntoCollection<T>> {
        // Errors and InProgress are passed on as they are; only Success needs its items parsed
        // into T.
        return when (val result = getJsonStringCollectionResult(identifier, options)) {
            ProntoResult.Error.AuthenticationError -> ProntoResult.Error.AuthenticationError
            is ProntoResult.Error.GenericError -> ProntoResult.Error.GenericError(result.errorResponse)
            ProntoResult.Error.NetworkError -> ProntoResult.Error.NetworkError
            ProntoResult.InProgress -> ProntoResult.InProgress
            is ProntoResult.Success -> {
                // A null item list becomes an empty list. TypeToken keeps the full generic type of
                // T, such as List<Foo>, because T is reified here.
                ProntoResult.Success(
                    ProntoCollection(
                        list = result.data.list?.map { json ->
                            Gson().fromJson<T>(json, object : TypeToken<T>() {}.type)
                        } ?: emptyList(),
                        pagination = result.data.pagination
                    )
                )
            }
        }
    }

    /**
     * Same conversion as in collection(), for a Success already fetched through
     * getJsonStringCollectionResult.
     */
    inline fun <reified T> parseToCollection(result: ProntoResult.Success<ProntoCollection<String>>): ProntoCollection<T> {
        return ProntoCollection(
            list = result.data.list?.map { json ->
                Gson().fromJson<T>(json, object : TypeToken<T>() {}.type)
            } ?: emptyList(),
            pagination = result.data.pagination
        )
    }

    /**
     * Get a collection by the [identifier] and return its json representation for each item in [ProntoCollection] as generic Strings.
     * Suitable for when you only need the collection data and don't have the model class.
     */
    suspend fun getJsonStringCollectionResult(
        identifier: String,
        options: ProntoCollectionOptions?
    ): ProntoResult<ProntoCollection<String>> {
        // Kept public because the public inline functions cannot call the private internalManager
        // directly.
        return internalManager.getCollectionResult(identifier, options)
    }

    /**
     * Get the item [id] of the collection [identifier] parsed to [T], or null if there is none.
     */
    suspend inline fun <reified T> getById(identifier: String, id: String): T? {
        // A null item is returned as null without parsing.
        return getJsonItem(identifier, id)?.let { fromJson<T>(it) }
    }

    /**
     * Get the item [id] of the collection [identifier] as its json representation.
     */
    suspend fun getJsonItem(identifier: String, id: String): String? {
        return internalManager.getById(identifier, id)
    }

    /**
     * Convert a json string to the object type of [T] using Gson.
     */
    inline fun <reified T> fromJson(json: String): T {
        // Gson throws on malformed JSON, and the error is not caught here.
        return Gson().fromJson(json, object : TypeToken<T>() {}.type)
    }
}
