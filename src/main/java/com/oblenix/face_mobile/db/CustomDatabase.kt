/*
 * Provides one shared Room database over five entity tables at schema version 1, with one accessor
 * per table group returning its DAO. Callers reach it through getInstance, which builds the
 * database on the first call and reuses it afterwards.
 */
package com.oblenix.face_mobile.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.oblenix.face_mobile.db.dao.AttendanceDao
import com.oblenix.face_mobile.db.dao.FaceDao
import com.oblenix.face_mobile.db.dao.StudentDao
import com.oblenix.face_mobile.db.dao.UserFaceDao
import com.oblenix.face_mobile.db.dao.UserStuDefineDao
import com.oblenix.face_mobile.db.entity.AttStudentEntity
import com.oblenix.face_mobile.db.entity.FaceEntity
import com.oblenix.face_mobile.db.entity.StudentEntity
import com.oblenix.face_mobile.db.entity.UserEntity
import com.oblenix.face_mobile.db.entity.UserStudentDefineEntity

/**
 * room database
 */
@Database(entities = [
    StudentEntity::class,
    AttStudentEntity::class,
    UserEntity::class,
    UserStudentDefineEntity::class,
    FaceEntity::class
      ],
    version = 1, exportSchema = false)
abstract class CustomDatabase : RoomDatabase() {

    abstract fun faceDao(): FaceDao
    abstract fun studentDao(): StudentDao
    abstract fun userFaceDao(): UserFaceDao
    abstract fun userStuDefineDao(): UserStuDefineDao
    abstract fun attDao(): AttendanceDao

    companion object {
        /**
         * Volatile lets the unlocked first check in getInstance see an instance that another
         * thread has just stored.
         */
        @Volatile
        private var instance: CustomDatabase? = null
        fun getInstance(context: Context): CustomDatabase =
            instance ?: synchronized(this) {
                // Checked again under the lock so that two threads which both saw null build only
                // one database.
                instance ?: buildDatabase(context).also { instance = it }
            }
        /**
         * With no migration supplied, raising the version recreates the tables and loses their
         * stored rows.
         */
        private fun buildDatabase(context: Context) =
            Room.databaseBuilder(
                context,
                CustomDatabase::class.java,
                "3a-db"
            )
                .fallbackToDestructiveMigration(false)
                .build()
    }
}
