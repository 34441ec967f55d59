// Stand-in for the Net library (com.drake.net), which is not served on Maven Central.
// Receives the failures of scopeLife blocks; DEFAULT (in force until one is set) only logs them.
package com.drake.net.interfaces

import android.util.Log

interface NetErrorHandler {
    fun onError(e: Throwable)

    companion object {
        val DEFAULT: NetErrorHandler = object : NetErrorHandler {
            override fun onError(e: Throwable) {
                // This only logs, where Net's default handler also shows the message as a toast.
                Log.e("Net", "request failed", e)
            }
        }
    }
}
