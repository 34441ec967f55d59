package com.oblenix.face_mobile.util.network.bean

/**
 * Fields default to empty strings when a value is not set.
 */
data class TerminalConfig(
    // 学校id
    var schoolId: String = "",
    // 学校名称
    var schoolName: String = "",
    // 虹软授权sdk key
    var faceKey: String = "",
    // 虹软授权 app id
    var appId: String = "",
    // 虹软sdk key
    var sdkKey: String = "",
)
