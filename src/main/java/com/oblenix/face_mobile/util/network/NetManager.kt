/*
 * Sets up the shared HTTP client once, with a base address, five-second timeouts, error logging,
 * Gson parsing of bodies and two headers on every request. init must run before any request is
 * sent. It reads API_BASE only at that moment, so a later change to the api.base property does not
 * move the client's base.
 */
package com.oblenix.face_mobile.util.network

import com.oblenix.face_mobile.util.mmkv.KeyValueManager
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ThrowableUtils
import com.drake.net.NetConfig
import com.drake.net.convert.JSONConvert
import com.drake.net.interceptor.RequestInterceptor
import com.drake.net.interfaces.NetErrorHandler
import com.drake.net.okhttp.setConverter
import com.drake.net.okhttp.setErrorHandler
import com.drake.net.okhttp.setRequestInterceptor
import com.drake.net.request.BaseRequest
import timber.log.Timber
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

object NetManager {

    fun init(){
        NetConfig.initialize(ApiConstants.API_BASE){
            connectTimeout(5, TimeUnit.SECONDS)
            readTimeout(5, TimeUnit.SECONDS)
            writeTimeout(5, TimeUnit.SECONDS)
            // Errors reaching this handler are only logged with their full stack trace and are not
            // rethrown here.
            setErrorHandler(object : NetErrorHandler {
                override fun onError(e: Throwable) {
                    val fullStackTrace = ThrowableUtils.getFullStackTrace(e)
                    Timber.e("网络错误拦截异常:" + fullStackTrace)
                }
            })
            // JSON解析
            setConverter(object : JSONConvert("200") {
                // Gson builds whatever type the caller asks for straight from the body text, e.g.
                // ResultBean<UpgradeInfoBean>.
                override fun <R> String.parseBody(succeed: Type): R {
                    return GsonUtils.fromJson(this, succeed)
                }
            })
            // 设置网络拦截器
            setRequestInterceptor(object : RequestInterceptor {
                // Runs per request, so the stored mac and the version name are read fresh each
                // time.
                override fun interceptor(request: BaseRequest) {
                    request.setHeader("sn", KeyValueManager.mac)
                    request.setHeader("version", AppUtils.getAppVersionName())
                }
            })

        }
    }
}
