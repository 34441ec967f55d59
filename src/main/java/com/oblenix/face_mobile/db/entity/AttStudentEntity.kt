/*
 * Holds one attendance clock-in as an immutable value. It records the student, the card holder,
 * school, class, day and time, photo path, card number, and device details, all as strings except
 * the nullable id. Every property has a default, so instances can be built from named arguments
 * alone. When version is omitted, it calls AppUtils.getAppVersionName() at each construction.
 */
package com.oblenix.face_mobile.db.entity

import com.blankj.utilcode.util.AppUtils

data class AttStudentEntity(
    // 记录ID
    val id: Long? = null,
    // 学生ID（memberId）
    val memberId: String = "",
    // 学生名字（memberName）
    val memberName: String = "",
    // 刷卡人ID（cardMemberId）
    val cardMemberId: String = "",
    // 刷卡人名字（cardMemberName，默认值“”）
    val cardMemberName: String = "",
    // 学校ID（schoolId）
    val schoolId: String = "",
    // 学校名字（schoolName）
    val schoolName: String = "",
    // 班级ID(classId）
    val classId: String = "",
    // 班级名字（className）
    val className: String = "",
    // 打卡日期（wordDay）
    val wordDay: String = "",
    // 签到类型（type，默认值“1”）
    val type: String = "1",
    // 打卡照片的路径（pic）
    val pic: String = "",
    // 刷卡的卡号（cardNo）
    val cardNo: String = "",
    // 设备的cpu号（cpuNo）
    val cpuNo: String = "",
    // 设备IMEI号（imei）
    val imei: String = "",
    // 设备类型（padType，默认值“1”）
    val padType: String = "1",
    // 设备名字（padName）
    val padName: String = "",
    // 软件版本号（version）
    val version: String = AppUtils.getAppVersionName(),
    // 时间（clockTime）
    val clockTime: String = ""
)
