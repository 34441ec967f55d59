package com.oblenix.face_mobile.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * studentId alone is the key, so each student has one row; inserting an existing id follows the
 * DAO's conflict strategy.
 */
@Entity
data class StudentEntity(
    @PrimaryKey
    val studentId: String,        //学生ID
    var name: String? = "",            //学生姓名
    var listenName: String? = "",      //听译名（此名会放在听译主题中，语音合成时根据标示进行处理）

    var classId: String = "",  //班级id
    var className: String = "",   //班级名称
    var classAliase: String = "",//班级别名
    var classListenName: String? = "", //班级听译名（此名会放在听译主题中，语音合成时根据标示进行处理）

    var gradeId: String = "",          //年级id

    var nickName: String? = "",        //昵称
    var aliase: String? = "",          //别名
    var headPic: String? = "",         //头像
    var padSetting: String? = "",      //Pad设置
    var channel: Int = 0,          // 0：此学生系统，1：同步（班级）     2：导入       3：录入（采集数据）
)
