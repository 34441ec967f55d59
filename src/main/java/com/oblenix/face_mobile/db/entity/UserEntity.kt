/*
 * Room table of users keyed by userId, storing a required face URL plus optional contact and face
 * metadata.
 */
package com.oblenix.face_mobile.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class UserEntity(
    val faceUrl: String,

    @PrimaryKey
    val userId: String,   //userId
    val mobile: String? = "",  //手机号
    val faceToken: String? = "",  //人脸token
    val faceTime: String? = "",   //上传时间
    val faceDes: String? = ""     //说明
)
