package com.telnetro.ibandplus.data

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

interface ApiClientDefault {
    /**
     * Downloads a file as a stream.
     *
     * @param url the url of the file to download
     * @return response body with the file content
     */
    @Streaming
    @GET
    fun downloadFile(@Url url: String): Call<ResponseBody>
}
