/*
 * Room DAO for attendance rows: inserts replace clashing rows, reads return at most 100 rows, and
 * deletes take a list of ids.
 */
package com.oblenix.face_mobile.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.oblenix.face_mobile.db.entity.AttStudentEntity

@Dao
interface AttendanceDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertStudentAtt(studentEntity: AttStudentEntity)

    @Query("SELECT * FROM attstudententity limit 100")
    fun getAllStudentAtt(): List<AttStudentEntity>

    @Query("DELETE  FROM attstudententity where id in (:idList)")
    fun delStudentByIds(idList: MutableList<Long>)

}
