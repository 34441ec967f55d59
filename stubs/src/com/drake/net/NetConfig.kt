// Stand-in for the Net library (com.drake.net), which is not served on Maven Central.
// Global network settings: the base host, the OkHttpClient and the converter, error handler and
// request interceptor that NetConfig.initialize's builder block installs.
package com.drake.net

import android.content.Context
import com.blankj.utilcode.util.Utils
import com.drake.net.convert.JSONConvert
import com.drake.net.interceptor.RequestInterceptor
import com.drake.net.interfaces.NetErrorHandler
import okhttp3.OkHttpClient

object NetConfig {
    /** Prefix for request urls that do not start with "http". */
    var host: String = ""
    var okHttpClient: OkHttpClient = OkHttpClient()
    /** Turns response bodies into the requested type; null: only String results are possible. */
    var converter: JSONConvert? = null
    /** Receives the failures of scopeLife blocks. */
    var errorHandler: NetErrorHandler = NetErrorHandler.DEFAULT
    /** Sees every request before it is built (headers, params). */
    var requestInterceptor: RequestInterceptor? = null

    /** The application, found by utilcodex. */
    val context: Context
        get() = Utils.getApp()

    /**
     * Builds and keeps the OkHttpClient. The converter, error handler and interceptor go back to
     * their defaults first, so only what block sets is in force.
     */
    fun initialize(host: String = "", block: OkHttpClient.Builder.() -> Unit = {}) {
        this.host = host
        converter = null
        errorHandler = NetErrorHandler.DEFAULT
        requestInterceptor = null
        okHttpClient = OkHttpClient.Builder().apply(block).build()
    }
}
