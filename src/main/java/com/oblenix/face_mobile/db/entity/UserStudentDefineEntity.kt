package com.oblenix.face_mobile.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Keyed by userId only, so each user links to at most one studentId.
 */
@Entity(tableName = "users_student_define")
data class UserStudentDefineEntity(
    @PrimaryKey
    val userId: String,   //userId
    val studentId: String,    //studentId
    val mobile: String? = "",  //手机号
    val relationText: String? = ""   //说明
)
