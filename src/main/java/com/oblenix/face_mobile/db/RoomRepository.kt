/*
 * Holds the four DAOs in one injected singleton and offers bulk wipes of their tables.
 */
package com.oblenix.face_mobile.db

import com.oblenix.face_mobile.db.dao.AttendanceDao
import com.oblenix.face_mobile.db.dao.StudentDao
import com.oblenix.face_mobile.db.dao.UserFaceDao
import com.oblenix.face_mobile.db.dao.UserStuDefineDao
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class RoomRepository @Inject constructor(
    val studentDao: StudentDao,
    val attDao: AttendanceDao,
    val userFaceDao: UserFaceDao,
    val userStuDefineDao: UserStuDefineDao
) {
    /**
     * The two deletes run one after the other, not in one transaction, and leave face and
     * attendance rows untouched.
     */
    fun delAllData() {
        studentDao.deleteAll()
        userStuDefineDao.deleteAll()
    }

    fun delAllFace() {
        userFaceDao.deleteAll()
    }

}
