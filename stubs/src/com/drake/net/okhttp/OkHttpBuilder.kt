// Stand-in for the Net library (com.drake.net), which is not served on Maven Central.
// OkHttpClient.Builder extensions used inside NetConfig.initialize: each stores its argument in
// NetConfig and returns the builder.
package com.drake.net.okhttp

import com.drake.net.NetConfig
import com.drake.net.convert.JSONConvert
import com.drake.net.interceptor.RequestInterceptor
import com.drake.net.interfaces.NetErrorHandler
import okhttp3.OkHttpClient

fun OkHttpClient.Builder.setConverter(converter: JSONConvert): OkHttpClient.Builder = apply {
    NetConfig.converter = converter
}

fun OkHttpClient.Builder.setErrorHandler(handler: NetErrorHandler): OkHttpClient.Builder = apply {
    NetConfig.errorHandler = handler
}

fun OkHttpClient.Builder.setRequestInterceptor(interceptor: RequestInterceptor): OkHttpClient.Builder =
    apply { NetConfig.requestInterceptor = interceptor }
