package com.oblenix.face_mobile.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class FaceEntity(
    @PrimaryKey(autoGenerate = true)
    val faceId: Int,

    val faceUrl: String = "",   //人脸链接

    val userId: String,        // 用户ID
    var featureData: ByteArray? = null,  // 人脸特征向量
    var registerTime: Long? = null,  //注册时间
    var failCount: Int = 0,         //注册失败次数
    var failDes: String? = "",
){
    // featureData is compared and hashed by content
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FaceEntity

        if (faceId != other.faceId) return false
        if (registerTime != other.registerTime) return false
        if (failCount != other.failCount) return false
        if (faceUrl != other.faceUrl) return false
        if (userId != other.userId) return false
        // Two null vectors count as equal here, while a null and a non-null vector do not.
        if (!featureData.contentEquals(other.featureData)) return false
        if (failDes != other.failDes) return false

        return true
    }

    override fun hashCode(): Int {
        var result = faceId
        // A null registerTime or failDes adds 0, so fields left unset still hash consistently.
        result = 31 * result + (registerTime?.hashCode() ?: 0)
        result = 31 * result + failCount
        result = 31 * result + faceUrl.hashCode()
        result = 31 * result + userId.hashCode()
        result = 31 * result + featureData.contentHashCode()
        result = 31 * result + (failDes?.hashCode() ?: 0)
        return result
    }

}
