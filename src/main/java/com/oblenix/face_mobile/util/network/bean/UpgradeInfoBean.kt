/*
 * Describes an app upgrade, including its download link, description and version.
 */
package com.oblenix.face_mobile.util.network.bean

data class UpgradeInfoBean(
    var apkUrl: String = "",
    var des: String = "",
    var version: String = "v1.0.0",
    var versionCode: Int = 1,
)
