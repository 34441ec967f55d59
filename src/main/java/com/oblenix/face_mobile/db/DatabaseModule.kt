/*
 * Wires the Room database into Hilt. A single CustomDatabase is built from the application context
 * and kept for the whole app. Each DAO is then taken from that same database.
 */
package com.oblenix.face_mobile.db

import android.content.Context
import com.oblenix.face_mobile.db.dao.AttendanceDao
import com.oblenix.face_mobile.db.dao.StudentDao
import com.oblenix.face_mobile.db.dao.UserFaceDao
import com.oblenix.face_mobile.db.dao.UserStuDefineDao
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
class DatabaseModule {
    @Provides
    @Singleton
    fun provideAppDatabase(@ApplicationContext context: Context): CustomDatabase {
        return CustomDatabase.getInstance(context)
    }

    /**
     * The DAO providers carry no scope, so Hilt calls them again for every injection, but each
     * call reads from the one singleton database.
     */
    @Provides
    fun provideStudentDao(customDatabase: CustomDatabase): StudentDao = customDatabase.studentDao()

    @Provides
    fun provideUserFaceDao(customDatabase: CustomDatabase): UserFaceDao = customDatabase.userFaceDao()

    @Provides
    fun provideUserStuDefineDao(customDatabase: CustomDatabase): UserStuDefineDao =
        customDatabase.userStuDefineDao()

    @Provides
    fun provideAttDao(customDatabase: CustomDatabase): AttendanceDao = customDatabase.attDao()


}
