/*
 * Holds one bulk download of students, face photos, interface fields and terminal config.
 */
package com.oblenix.face_mobile.util.network.bean

import com.oblenix.face_mobile.db.entity.FaceEntity
import com.oblenix.face_mobile.db.entity.StudentEntity
import com.oblenix.face_mobile.db.entity.UserStudentDefineEntity

/**
 * Every parameter has a default, so a no-argument constructor exists.
 */
data class AllDataBean(
    // 学生列表
    val studentList: List<StudentEntity> = listOf(),
    // 照片列表
    val userFaceList: List<FaceEntity> = listOf(),
    // 用户接口对接字段
    val userStuDefineList: List<UserStudentDefineEntity> = listOf(),
    val config: TerminalConfig? = TerminalConfig(),
)
