/*
 * Persists app settings in the default MMKV instance, stored as strings: plain values as-is,
 * objects as Gson JSON. init must run before any access, otherwise writes do nothing and reads
 * give null, and cameraId throws.
 */
package com.oblenix.face_mobile.util.mmkv

import android.content.Context

import com.oblenix.face_mobile.util.network.bean.TerminalConfig
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.tencent.mmkv.MMKV

object KeyValueManager {
    /**
     * 人脸激活码
     */
    var faceActiveRes: String?
        get() = mmkv?.getString("faceErrCode", "")
        set(value) {
            // Removing first means assigning null clears the key; getter then returns "".
            mmkv?.remove("faceErrCode")
            if (value != null) {
                mmkv?.putString("faceErrCode", value)
            }
        }

    /**
     * 摄像头id
     */
    var cameraId: Int
        get() = mmkv!!.getInt("cameraId", 0)
        set(value) {
            mmkv?.putInt("cameraId", value)
        }

    /**
     * mac（设备唯一标识）
     */
    var mac: String = "0"
        get() {
            // Resolves to the non-generic get, so the raw stored string is read.
            val m: String? = get("mac")
            if (!StringUtils.isEmpty(m)) {
                return m!!
            } else {
                // The first read generates a device id and persists it, so later reads return the
                // same value.
                val res = DeviceUtils.getUniqueDeviceId()
                put("mac", res)
                return res
            }
        }

    /**
     * 配置
     */
    var config: TerminalConfig
        get() {
            val m: String? = get("config")
            //转换成该对象
            val config: TerminalConfig? =
                if (StringUtils.isEmpty(m)) null else GsonUtils.fromJson<TerminalConfig>(
                    m,
                    TerminalConfig::class.java
                )
            // A missing or empty entry yields a default TerminalConfig rather than null.
            return config ?: TerminalConfig()
        }
        set(value) {
            // TerminalConfig is not a String, so the generic put stores it as JSON.
            put("config", value)
        }


    var mmkv: MMKV? = null
    fun init(context: Context) {
        MMKV.initialize(context)
        mmkv = MMKV.defaultMMKV()
    }

    fun <T> put(key: String, value: T) {
        // String arguments pick the non-generic overload, avoiding JSON quoting.
        mmkv?.putString(key, GsonUtils.toJson(value))
    }

    inline fun <reified T> get(key: String): T? {
        val m: String? = mmkv?.getString(key, "")
        // The "" default makes a missing key return null here.
        if (StringUtils.isEmpty(m)) {
            return null
        }
        return GsonUtils.fromJson(
            m,
            T::class.java
        )
    }

    fun put(key: String, value: String) {
        mmkv?.putString(key, value)
    }

    fun get(key: String): String? {
        return mmkv?.getString(
            key,
            ""
        )
    }

}
