/*
 * Converts the error body of a failed Retrofit response into a FullApiError, using a body
 * converter that the held Retrofit instance looks up for that type. A null retrofit field makes
 * error return null, and the converter may throw IOException.
 */
package com.telnetro.ibandplus.util

import com.telnetro.ibandplus.data.model.api.FullApiError
import java.io.IOException
import retrofit2.Response
import retrofit2.Retrofit

class ApiUtils(retrofit: Retrofit) {
    var retrofit: Retrofit? = retrofit

    @Throws(IOException::class)
    fun<T> error(response: Response<T>) : FullApiError? {
        // Empty annotation instance handed to the converter lookup
        val errorAnnotation = object : Annotation {}
        val converter =
            retrofit?.responseBodyConverter<FullApiError>(
                FullApiError::class.java,
                arrayOf<Annotation>(errorAnnotation)
            )
        return converter?.convert(response.errorBody())
    }
}
