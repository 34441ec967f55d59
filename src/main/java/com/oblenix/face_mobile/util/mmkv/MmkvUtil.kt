/*
 * Minimal MMKV string store; call init before put or get, otherwise put does nothing and get
 * returns null.
 */
package com.oblenix.face_mobile.util.mmkv

import android.content.Context

import com.tencent.mmkv.MMKV

object MmkvUtil {
    var mmkv: MMKV? = null
    fun init(context: Context): String {
        // initialize returns the MMKV root directory path, passed back to the caller.
        val res = MMKV.initialize(context)
        mmkv = MMKV.defaultMMKV()
        return res
    }

    fun put(key: String, value: String) {
        mmkv?.putString(key, value)
    }

    fun get(key: String, default: String = ""): String? {
        return mmkv?.getString(key, default)
    }

}
