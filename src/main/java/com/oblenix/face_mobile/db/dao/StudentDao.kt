/*
 * Room DAO for the student table. It inserts rows and replaces any that clash, deletes rows, and
 * counts them. It also finds the students tied to one user through UserStudentDefineEntity.
 */
package com.oblenix.face_mobile.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.oblenix.face_mobile.db.entity.StudentEntity

/**
 * deleteByIds returns how many rows were removed. findListByFamilyUserId returns an empty list
 * when the user has no linked students.
 */
@Dao
interface StudentDao {

    //插入数据 ，onConflict = OnConflictStrategy.REPLACE标识如果数据冲突 则覆盖
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(users: StudentEntity)

    // 根据 ids 删除多条数据
    @Query("DELETE FROM StudentEntity WHERE studentId in (:idList)")
    fun deleteByIds(idList: MutableList<String>): Int

    // 删除所有
    @Query("DELETE FROM StudentEntity")
    fun deleteAll()

    //批量大量数据插入 ，onConflict = OnConflictStrategy.REPLACE标识如果数据冲突 则覆盖
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(users: List<StudentEntity>)

    // 根据用户 id 查询集合
    @Query("SELECT * FROM StudentEntity WHERE studentId in (SELECT studentId FROM UserStudentDefineEntity WHERE userId = :userId)")
    fun findListByFamilyUserId(userId: String): MutableList<StudentEntity>

    // 查询总数
    @Query("SELECT count(1) FROM StudentEntity")
    fun findAllCount(): Long
}
