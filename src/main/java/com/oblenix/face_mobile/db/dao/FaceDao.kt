/*
 * Room DAO whose every method works on StudentEntity rows, not on a face table. The face lookups
 * pick students whose studentId appears as userId in UserEntity rows matching a faceToken or
 * faceUrl. The family lookup goes one step further: it maps matching users through
 * UserStudentDefineEntity to the students linked to them. Passing null to getListByFaceToken
 * compares faceToken = NULL, which in SQL matches nothing, so the list comes back empty.
 */
package com.oblenix.face_mobile.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.oblenix.face_mobile.db.entity.StudentEntity

/**
 * Writes go to the same StudentEntity table that StudentDao uses. Inserts or deletes through
 * either DAO therefore change the rows both of them read.
 */
@Dao
interface FaceDao {
    //插入数据 ，onConflict = OnConflictStrategy.REPLACE标识如果数据冲突 则覆盖
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(users: StudentEntity)

    // 根据 ids 删除多条数据
    @Query("DELETE FROM StudentEntity WHERE studentId in (:idList)")
    fun deleteByIds(idList: List<String>): Int

    // 删除所有
    @Query("DELETE FROM StudentEntity")
    fun deleteAll()

    //批量大量数据插入 ，onConflict = OnConflictStrategy.REPLACE标识如果数据冲突 则覆盖
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(users: List<StudentEntity>)

    // 查询所有集合
    @Query("SELECT * FROM StudentEntity")
    fun findAllList(): List<StudentEntity>

    //根据id查询数量
    @Query("SELECT count(1) FROM StudentEntity where studentId=:id")
    fun findCountById(id: String): Long

    // 根据 id 列表查询数据列表
    @Query("SELECT * FROM StudentEntity WHERE studentId in (:ids)")
    fun findListById(ids: List<String>): List<StudentEntity>

    // 根据 faceToken 查询数据列表
    @Query("SELECT * FROM StudentEntity WHERE studentId in (SELECT userId FROM UserEntity WHERE faceToken = :faceToken)")
    fun getListByFaceToken(faceToken: String?): List<StudentEntity>

    // 根据 userId 查询数据
    @Query("SELECT * FROM StudentEntity WHERE studentId = :userId  limit 1 ")
    fun getByUserId(userId: String): StudentEntity

    // 根据 faceUrl 查询数据列表
    @Query("SELECT * FROM StudentEntity WHERE studentId in (SELECT userId FROM UserEntity WHERE faceUrl = :faceUrl)")
    fun getListByStuToken(faceUrl: String): List<StudentEntity>

    // 根据 familyToken 查询数据列表
    @Query("SELECT * FROM StudentEntity WHERE studentId in (SELECT studentId FROM UserStudentDefineEntity WHERE userId in (SELECT userId FROM UserEntity WHERE faceToken = :faceToken))")
    fun getListByFamilyToken(faceToken: String): List<StudentEntity>

    // 查询总数
    @Query("SELECT count(1) FROM StudentEntity")
    fun findAllCount(): Long
}
