// Stand-in for the Net library (com.drake.net), which is not served on Maven Central.
// Get/Post: run the request on Dispatchers.IO in an async whose failure reaches the caller only
// through await() (it does not cancel the caller's scope). A non-2xx answer throws. T == File
// writes the body to the download path; any other T goes through NetConfig.converter with the full
// generic type (without a converter only String is possible: the body itself).
package com.drake.net

import com.drake.net.request.BaseRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import okhttp3.ResponseBody
import java.io.File
import java.io.IOException
import java.lang.reflect.Type
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

@OptIn(ExperimentalStdlibApi::class)
inline fun <reified T> CoroutineScope.Get(
    path: String,
    noinline block: BaseRequest.() -> Unit = {},
): Deferred<T> = netAsync("GET", path, typeOf<T>().javaType, block)

@OptIn(ExperimentalStdlibApi::class)
inline fun <reified T> CoroutineScope.Post(
    path: String,
    noinline block: BaseRequest.() -> Unit = {},
): Deferred<T> = netAsync("POST", path, typeOf<T>().javaType, block)

@PublishedApi
internal fun <T> CoroutineScope.netAsync(
    method: String,
    path: String,
    type: Type,
    block: BaseRequest.() -> Unit,
): Deferred<T> {
    // A child of the caller's job that a failure does not cancel; completing it lets the caller's
    // job finish once the request is done.
    val supervisor = SupervisorJob(coroutineContext[Job])
    val deferred = async(Dispatchers.IO + supervisor) {
        BaseRequest(path, method).apply(block).execute<T>(type)
    }
    supervisor.complete()
    return deferred
}

@Suppress("UNCHECKED_CAST")
private fun <T> BaseRequest.execute(type: Type): T {
    val request = buildRequest()
    NetConfig.okHttpClient.newCall(request).execute().use { response ->
        if (!response.isSuccessful) {
            throw IOException("HTTP ${response.code} ${response.message}: ${request.url}")
        }
        val body = response.body ?: throw IOException("no body: ${request.url}")
        if (type == File::class.java) {
            return download(body, request.url.pathSegments.lastOrNull { it.isNotEmpty() }) as T
        }
        val text = body.string()
        val converter = NetConfig.converter
        return when {
            converter != null -> converter.convert(text, type)
            type == String::class.java -> text as T
            else -> throw IllegalStateException("no converter set for $type")
        }
    }
}

/** Writes to a temp file next to the target, then moves it over the target. */
private fun BaseRequest.download(body: ResponseBody, urlName: String?): File {
    val name = urlName ?: "download"
    val path = downloadPath
    val target = if (path == null) File(NetConfig.context.cacheDir, name) else File(path)
    val dir = target.absoluteFile.parentFile
    dir.mkdirs()
    val temp = File.createTempFile("net", ".tmp", dir)
    try {
        body.byteStream().use { input -> temp.outputStream().use { input.copyTo(it) } }
        Files.move(temp.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING)
    } finally {
        temp.delete()
    }
    return target
}
