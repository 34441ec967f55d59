package com.oblenix.face_mobile.db.entity

import androidx.room.Entity

/**
 * Keyed by userId and studentId together, so a user can link several students.
 */
@Entity(primaryKeys = ["userId", "studentId"])
data class UserStudentDefineEntity(
    val userId: String,   //userId
    val studentId: String,    //studentId
    val mobile: String? = "",  //手机号
    val relationText: String? = ""   //说明
)
