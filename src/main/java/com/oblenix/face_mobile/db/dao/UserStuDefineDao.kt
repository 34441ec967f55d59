/*
 * Declares queries on the table that links user ids to student ids, the same table StudentDao_Impl
 * reads through its subquery. Deleting by student id reports how many links were removed, and bulk
 * inserts use REPLACE, so a clashing link overwrites the old one.
 */
package com.oblenix.face_mobile.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.oblenix.face_mobile.db.entity.UserStudentDefineEntity

@Dao
interface UserStuDefineDao {
    @Query("delete FROM userstudentdefineentity ")
    fun deleteAll()

    @Query("delete from userstudentdefineentity where studentId=?")
    fun delByStuId( stuId:String):Int

    @Query("select count(*) FROM userstudentdefineentity where userId=?")
    fun findCountById( userId:String):Long

    @Query("select * from userstudentdefineentity  ")
    fun findAll( ):MutableList<UserStudentDefineEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: MutableList<UserStudentDefineEntity>)

}
