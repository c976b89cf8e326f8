/*
 * Fetches a device's notification segments from the API and sends edited subscriptions back, keyed
 * by the device identifier read from preferences. getSegments enqueues a call and answers through
 * success and error lambdas, while the suspend function segments returns a ProntoResult instead.
 * Both read paths mark every segment subscribed when the firstTimeSegments preference reads true,
 * and neither clears that flag here. updateSegments wraps the list and identifier in SegmentsToApi
 * and posts it, reporting through callbacks.
 */
package pronto.sdk.notifications.segment

import kotlinx.coroutines.Dispatchers
import pronto.sdk.callback
import pronto.sdk.data.ApiClient
import pronto.sdk.data.api.error.ProntoError
import pronto.sdk.data.api.error.ProntoErrorResponse
import pronto.sdk.data.api.segment.Segment
import pronto.sdk.data.api.segment.SegmentsToApi
import pronto.sdk.data.persistence.ProntoPreferenceService
import pronto.sdk.util.network.ProntoResult
import pronto.sdk.util.network.apiCall
import timber.log.Timber

class ProntoSegmentManager(
    val apiClient: ApiClient,
    val preferences: ProntoPreferenceService
) {

    val TAG = "SegmentManager"

    fun getSegments(
        callback: (List<Segment>) -> Unit?,
        errorCallback: (String?) -> Unit?
    ) {
        // Without a stored device or identifier no request is made, and errorCallback receives "No
        // identifier present".
        val deviceIdentifier = preferences.device().get()?.identifier
        if (deviceIdentifier != null) {
            // The imported callback helper is given two lambdas: the first receives the response,
            // the second the failure throwable.
            apiClient.getSegments(deviceIdentifier).enqueue(
                callback(
                    {
                        if (it.isSuccessful) {
                            // A successful response whose body or data is null calls neither
                            // callback; it only logs.
                            val segments = it.body()?.data
                            // The flag is compared with true, so a null or false value leaves each
                            // segment's subscribed value as the server sent it.
                            val isFirstLaunch = preferences.firstTimeSegments.get()

                            segments?.let {
                                // On the first retrieval every segment starts out subscribed
                                it.onEach { segment ->
                                    if (isFirstLaunch == true) {
                                        segment.subscribed = true
                                    }
                                    Timber.d("Retrieving segment from api: ${segment.subscribed}, because was first: $isFirstLaunch")
                                }

                                // onEach mutates the segments in place, so the caller receives the
                                // same list object that was parsed from the body.
                                callback(it)
                            }
                            Timber.d("Yay success! $segments")
                        } else {
                            Timber.e("Error not successful")
                            // Any unsuccessful status lands here without the error body being
                            // read.
                            errorCallback("Error response is not successful")
                        }
                    }, {
                        Timber.e(it, "Error : %s", it?.message)
                        // A throwable without a message yields the text "Error : null".
                        errorCallback("Error : ${it?.message}")
                    }
                )
            )
        } else {
            errorCallback("No identifier present")
        }
    }

    suspend fun segments(): ProntoResult<List<Segment>> {
        val deviceIdentifier = preferences.device().get()?.identifier

        return if (deviceIdentifier != null) {
            // apiCall runs the request on Dispatchers.IO, and the when below rewraps each case so
            // the payload type becomes List<Segment>.
            val result = apiCall(Dispatchers.IO) {
                apiClient.getSegmentsAsync(deviceIdentifier)
            }
            when (result) {
                is ProntoResult.Success -> {
                    val isFirstLaunch = preferences.firstTimeSegments.get()
                    // Unlike getSegments, null data here still produces Success with an empty
                    // list.
                    val segments = mutableListOf<Segment>()
                    // On the first retrieval every segment starts out subscribed
                    result.data.data?.forEach { segment ->
                        if (isFirstLaunch == true) {
                            segment.subscribed = true
                        }
                        segments.add(segment)
                    }
                    ProntoResult.Success(segments)
                }
                is ProntoResult.Error.GenericError -> ProntoResult.Error.GenericError(result.errorResponse)
                ProntoResult.Error.AuthenticationError -> ProntoResult.Error.AuthenticationError
                ProntoResult.Error.NetworkError -> ProntoResult.Error.NetworkError
                ProntoResult.InProgress -> ProntoResult.InProgress
            }
        } else {
            // A missing identifier is reported as a generic error with code 0.
            ProntoResult.Error.GenericError(
                ProntoErrorResponse(
                    ProntoError(0, "No identifier found")
                )
            )
        }
    }

    fun updateSegments(
        segments: List<Segment>,
        callback: () -> Unit?,
        errorCallback: (String) -> Unit?
    ) {
        val segmentToApi = SegmentsToApi()
        segmentToApi.segments = segments
        // The identifier may be null here, yet the request is still sent.
        segmentToApi.deviceIdentifier = preferences.device().get()?.identifier

        apiClient.updateSegments(segmentToApi).enqueue(
            callback(
                {
                    if (it.isSuccessful) {
                        Timber.d("Yay success!")
                        callback()

                    } else {
                        Timber.e("Error not successful")
                        // An unsuccessful status is reported as an empty string.
                        errorCallback("")
                    }
                }, {
                    Timber.e(it, "Error : %s", it?.message)
                    // A throwable without a message is also reported as an empty string.
                    errorCallback(it.message.orEmpty())
                }
            )
        )
    }
}
