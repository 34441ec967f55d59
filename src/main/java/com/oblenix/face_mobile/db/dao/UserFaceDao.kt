/*
 * Declares the Room operations on face rows. A row counts as usable when its featureData blob is
 * longer than 100 bytes, and as failed when the blob is null or empty. Inserts and updates use
 * IGNORE, so a conflicting row is skipped without an error.
 */
package com.oblenix.face_mobile.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.oblenix.face_mobile.db.entity.FaceEntity

@Dao
interface UserFaceDao {
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(userFaceEntity: FaceEntity)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertAll(list: MutableList<FaceEntity>)

    @Update(onConflict = OnConflictStrategy.IGNORE)
    fun update(userFaceEntity: FaceEntity)

    @Query("SELECT userId FROM faceentity where faceId=? ")
    fun findUserIdByFaceId(faceId: Int): String

    @Query("SELECT count(*) FROM faceentity where  length(featureData)<=0  or featureData is null")
    fun findFailCount(): Long

    @Query("SELECT count(*) FROM faceentity where length(featureData)>100 ")
    fun findSuccessCount(): Long

    @Query("SELECT * FROM faceentity where length(featureData)>100 ")
    fun findAllFace(): List<FaceEntity>

    /**
     * Returns the retry list: rows without feature data whose failCount is at most 3. A row at 3
     * is included; a row at 4 is left out.
     */
    @Query("SELECT * FROM faceentity where  (length(featureData)<=0  or featureData is null) and failCount<=3")
    fun findNoRegisterList(): List<FaceEntity>

    @Query("DELETE  FROM faceentity")
    fun deleteAll()
}
