// Stand-in for the Net library (com.drake.net), which is not served on Maven Central.
// Hook that sees every request (see NetConfig.requestInterceptor) before it is built.
package com.drake.net.interceptor

import com.drake.net.request.BaseRequest

interface RequestInterceptor {
    fun interceptor(request: BaseRequest)
}
