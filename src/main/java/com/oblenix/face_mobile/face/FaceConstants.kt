/*
 * Holds constant credential strings for the face SDK: app ID, SDK key and offline activation key.
 */
package com.oblenix.face_mobile.face

object FaceConstants {
    //官网appID
    const val APP_ID = "YOUR_APP_ID"

    //官网sdkKey
    const val SDK_KEY = "YOUR_SDK_KEY"

    //离线激活码
    const val ACTIVE_KEY = "YOUR_ACTIVE_KEY"
}
