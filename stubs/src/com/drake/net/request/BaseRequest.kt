// Stand-in for the Net library (com.drake.net), which is not served on Maven Central.
// One request being described (url, method, headers, params, JSON body, download path) and how it
// becomes an okhttp3.Request: GET puts the params in the query; POST sends the json() body as
// application/json, else multipart/form-data when a param is a File, else a form body.
package com.drake.net.request

import com.drake.net.NetConfig
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File
import java.net.URLConnection

open class BaseRequest(var url: String, var method: String) {
    val headers = linkedMapOf<String, String>()
    /** Values are String or File. */
    val params = linkedMapOf<String, Any>()
    var jsonBody: String? = null
    /** Where a File result is written; null: the cache folder, named after the url. */
    var downloadPath: String? = null

    /** A null value removes the header. */
    fun setHeader(name: String, value: String?) {
        if (value == null) headers.remove(name) else headers[name] = value
    }

    /** A null value removes the param. */
    fun param(name: String, value: String?) {
        if (value == null) params.remove(name) else params[name] = value
    }

    /** A null file removes the param. */
    fun param(name: String, file: File?) {
        if (file == null) params.remove(name) else params[name] = file
    }

    fun json(body: String?) {
        jsonBody = body
    }

    /** The file path a File result is written to. */
    fun setDownloadDir(path: String) {
        // Here the path is taken as the file itself, where Net takes it as a folder and picks the
        // file name itself.
        downloadPath = path
    }

    /** The absolute url: one not starting with "http" is appended to NetConfig.host. */
    private fun absoluteUrl(): String =
        if (url.startsWith("http")) url else NetConfig.host.trimEnd('/') + "/" + url.trimStart('/')

    /** Passes NetConfig.requestInterceptor, then builds the OkHttp request. */
    fun buildRequest(): Request {
        NetConfig.requestInterceptor?.interceptor(this)
        val builder = Request.Builder()
        headers.forEach { (name, value) -> builder.header(name, value) }
        if (method == "GET") {
            val httpUrl = absoluteUrl().toHttpUrl().newBuilder()
            params.forEach { (name, value) -> if (value is String) httpUrl.addQueryParameter(name, value) }
            return builder.url(httpUrl.build()).get().build()
        }
        return builder.url(absoluteUrl()).method(method, body()).build()
    }

    private fun body(): RequestBody {
        jsonBody?.let { return it.toRequestBody("application/json; charset=utf-8".toMediaType()) }
        if (params.values.any { it is File }) {
            val multipart = MultipartBody.Builder().setType(MultipartBody.FORM)
            params.forEach { (name, value) ->
                if (value is File) {
                    val type = URLConnection.guessContentTypeFromName(value.name) ?: "application/octet-stream"
                    multipart.addFormDataPart(name, value.name, value.asRequestBody(type.toMediaType()))
                } else {
                    multipart.addFormDataPart(name, value.toString())
                }
            }
            return multipart.build()
        }
        val form = FormBody.Builder()
        params.forEach { (name, value) -> form.add(name, value.toString()) }
        return form.build()
    }
}
