package pronto.sdk.di

import com.google.gson.Gson
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import pronto.sdk.data.api.auth.ProntoUserSession
import pronto.sdk.data.persistence.ProntoPreferenceService
import timber.log.Timber
import java.net.HttpURLConnection

/**
 * OkHttp interceptor that sends the stored access token as a Bearer header and, after an auth
 * failure, refreshes the session once and retries the request.
 */
class ProntoAuthInterceptor(
  val preferences: ProntoPreferenceService,
  val client: OkHttpClient,
  val gson: Gson
) : Interceptor {

  override fun intercept(chain: Interceptor.Chain): Response {
    // Authorize the request
    val original = chain.request()
    // The builder is kept so the retry can reuse the original method, URL and headers with a newer
    // token.
    val request = original.newBuilder()
      .headers(original.headers)
    setAuthHeader(request, preferences)

    // Execute the request
    var response =
      chain.proceed(request.method(original.method, original.body).build())

    // Check if we should try to refresh the token (the request needs authorisation)
    if (needsAuthorisation(response)) {
      Timber.e("Oh no received auth error")
      // Locking on the shared client lets only one thread refresh at a time, but every thread that
      // saw an auth failure still sends its own refresh call.
      synchronized(client) {

        val session = preferences.userSession.get()
        val refreshToken = session?.refreshToken
        val json = JSONObject()
        json.put("client_id", preferences.clientId.get())
        json.put("client_secret", preferences.clientSecret.get())

        // With no stored refresh token, the client-credentials grant is used instead.
        if (refreshToken == null) {
          json.put("grant_type", "client_credentials")
        } else {
          json.put("grant_type", "refresh_token")
          json.put("refresh_token", refreshToken)
        }

        // Refresh the token
        val body = json.toString().toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        val refreshRequest = Request.Builder()
          .url(prontoBaseUrl() + "oauth/v2/token")
          .post(body)
          .build()

        val refreshResponse = client.newCall(refreshRequest).execute()
        val responseBody = refreshResponse.body
        // A failed refresh, or one with no body, deletes the stored session; the failed response
        // then goes back to the caller unread.
        if (refreshResponse.isSuccessful && responseBody != null) {

          // Save the token; the refresh response is closed even if its body does not parse
          preferences.userSession.set(refreshResponse.use { gson.fromJson(responseBody.charStream(), ProntoUserSession::class.java) })

          // The failed response is closed to release its connection before the retry.
          response.close()

          // Retry the request
          setAuthHeader(request, preferences)
          // There is only one retry. Its response is returned even if it fails again.
          response = chain.proceed(request.build())

        } else {
          refreshResponse.close()
          preferences.userSession.delete()
        }
      }
    }
    return response
  }

  /**
   * 401 and 403 count as auth failures, as does a 400 whose JSON body has error "invalid_grant". A
   * 400 with no body or with non-JSON content does not count.
   */
  private fun needsAuthorisation(response: Response) =
    response.code == HttpURLConnection.HTTP_UNAUTHORIZED ||
        response.code == HttpURLConnection.HTTP_FORBIDDEN ||
        (response.code == HttpURLConnection.HTTP_BAD_REQUEST && try {
          // Peek so the body stays readable for the caller
          JSONObject(response.body?.let { response.peekBody(Long.MAX_VALUE).string() } ?: "")
            .optString("error", null) == "invalid_grant"
        } catch (e: JSONException) {
          false
        })

  private fun setAuthHeader(builder: Request.Builder, preferences: ProntoPreferenceService) {
    // header() replaces any earlier Authorization value, so only the newest token is sent.
    builder.header(HEADER_ACCESS_TOKEN_KEY, "Bearer ${preferences.userSession.get()?.accessToken}")
  }

  companion object {
    const val HEADER_ACCESS_TOKEN_KEY = "Authorization"
  }
}
