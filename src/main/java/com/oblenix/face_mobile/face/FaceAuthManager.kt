/*
 * Checks and performs online activation of the face SDK, recording the outcome in
 * KeyValueManager.faceActiveRes for other code to read. checkActive reads the SDK's stored
 * activation file, while activeOnLine takes its three credentials from KeyValueManager.config and
 * calls the SDK's online activation.
 */
package com.oblenix.face_mobile.face

import com.oblenix.face_mobile.application.MyApplication
import com.oblenix.face_mobile.util.mmkv.KeyValueManager
import com.arcsoft.face.ActiveFileInfo
import com.arcsoft.face.FaceEngine
import com.blankj.utilcode.util.StringUtils

object FaceAuthManager {

    //判断是否已经激活
    fun checkActive(): Boolean {
        val activeFileInfo = ActiveFileInfo()
        FaceEngine.getActiveFileInfo(MyApplication.instance, activeFileInfo)
        // Activation counts as done only when the activation file yields a non-empty active key.
        return !StringUtils.isEmpty(activeFileInfo.getActiveKey())
    }

    //在线激活
    fun activeOnLine() {
        val config = KeyValueManager.config
        val sdkKey = config.sdkKey
        val appId = config.appId
        val faceKey = config.faceKey

        // Any single empty credential stops here, before the SDK is called, and stores a message
        // instead of a code.
        if (sdkKey.isEmpty() || appId.isEmpty() || faceKey.isEmpty()) {
            KeyValueManager.faceActiveRes = "激活码不存在,无法激活"
            return
        }

        val activeOnline = FaceEngine.activeOnline(
            MyApplication.instance, faceKey,
            appId, sdkKey
        )
        // A result of 0 clears faceActiveRes to an empty string; any other result is stored as its
        // numeric code in text form.
        if (activeOnline == 0) {
            KeyValueManager.faceActiveRes = ""
        }
        if (activeOnline != 0) {
            KeyValueManager.faceActiveRes = activeOnline.toString()
        }
    }
}
