/*
 * Declares a Retrofit interface for generic HTTP calls in which the caller supplies the relative
 * path and the headers. Each path is inserted with encoded = true, so slashes and other characters
 * in it are kept as given. Every method returns an RxJava Observable of the raw ResponseBody and
 * leaves the parsing to the caller. userLogin is the only method with a fixed endpoint.
 */
package com.bratevo.common.net

import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Path
import retrofit2.http.QueryMap

interface NetApiService {
    @POST("{path}")
    fun invokePost(
        @Path(value = "path", encoded = true) path: String,
        @HeaderMap headers: Map<String, String>
    ): Observable<ResponseBody>

    /**
     * The same call as above, but with a request body, and the number of arguments decides which
     * overload is used.
     */
    @POST("{path}")
    fun invokePost(
        @Path(value = "path", encoded = true) path: String,
        @HeaderMap headers: Map<String, String>,
        @Body requestBody: RequestBody
    ): Observable<ResponseBody>

    @GET("{path}")
    fun invokeGet(
        @Path(value = "path", encoded = true) path: String, @HeaderMap headers: Map<String, String>
    ): Observable<ResponseBody>

    /**
     * Joins the two parts with a slash, so path "user" and value "42" request "user/42".
     */
    @GET("{path}/{value}")
    fun invokeGetOneValue(
        @Path(value = "path", encoded = true) path: String,
        @Path(value = "value", encoded = true) value: String,
        @HeaderMap headers: Map<String, String>
    ): Observable<ResponseBody>

    @DELETE("{path}")
    fun invokeDelete(
        @Path(value = "path", encoded = true) path: String, @HeaderMap headers: Map<String, String>
    ): Observable<ResponseBody>

    /**
     * Each map entry becomes a query parameter, so {"page": "1"} adds "?page=1".
     */
    @GET("{path}")
    fun invokeGet(
        @Path(value = "path", encoded = true) path: String,
        @HeaderMap headers: Map<String, String>,
        @QueryMap param: Map<String, String>
    ): Observable<ResponseBody>

    /**
     * Sends a single multipart part, posted to the given url.
     */
    @Multipart
    @POST("{url}")
    fun uploadPic(
        @Path(value = "url", encoded = true) url: String,
        @HeaderMap headers: Map<String, String>,
        @Part file: MultipartBody.Part
    ): Observable<ResponseBody>

    /**登录
     * 以 multipart 表单提交登录参数
     */
    @POST("oauth/user/login")
    @Multipart
    fun userLogin(
        @PartMap requestBodyMap: Map<String, RequestBody>
    ): Observable<ResponseBody>

}
