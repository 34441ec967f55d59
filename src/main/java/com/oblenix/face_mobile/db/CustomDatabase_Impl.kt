package com.oblenix.face_mobile.db

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection
import com.oblenix.face_mobile.db.dao.AttendanceDao
import com.oblenix.face_mobile.db.dao.AttendanceDao_Impl
import com.oblenix.face_mobile.db.dao.FaceDao
import com.oblenix.face_mobile.db.dao.FaceDao_Impl
import com.oblenix.face_mobile.db.dao.StudentDao
import com.oblenix.face_mobile.db.dao.StudentDao_Impl
import com.oblenix.face_mobile.db.dao.UserFaceDao
import com.oblenix.face_mobile.db.dao.UserFaceDao_Impl
import com.oblenix.face_mobile.db.dao.UserStuDefineDao
import com.oblenix.face_mobile.db.dao.UserStuDefineDao_Impl
import javax.annotation.processing.Generated
import kotlin.reflect.KClass

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION"])
public class CustomDatabase_Impl : CustomDatabase() {
    private val _faceDao: Lazy<FaceDao> = lazy {
        FaceDao_Impl(this)
    }

    private val _studentDao: Lazy<StudentDao> = lazy {
        StudentDao_Impl(this)
    }

    private val _userFaceDao: Lazy<UserFaceDao> = lazy {
        UserFaceDao_Impl(this)
    }

    private val _userStuDefineDao: Lazy<UserStuDefineDao> = lazy {
        UserStuDefineDao_Impl(this)
    }

    private val _attendanceDao: Lazy<AttendanceDao> = lazy {
        AttendanceDao_Impl(this)
    }

    protected override fun createOpenDelegate(): RoomOpenDelegate {
        val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1,
                "d41dbe2afd956221d2f0c08e270d6564", "31f3c3a44069121550b336f5174050bc") {
            public override fun createAllTables(connection: SQLiteConnection) {
                connection.execSQL(
                        "CREATE TABLE IF NOT EXISTS `StudentEntity` (`studentId` TEXT NOT NULL, `name` TEXT, `listenName` TEXT, `classId` TEXT NOT NULL, `className` TEXT NOT NULL, `classAliase` TEXT NOT NULL, `classListenName` TEXT, `gradeId` TEXT NOT NULL, `nickName` TEXT, `aliase` TEXT, `headPic` TEXT, `padSetting` TEXT, `channel` INTEGER NOT NULL, PRIMARY KEY(`studentId`))")
                connection.execSQL(
                        "CREATE TABLE IF NOT EXISTS `AttStudentEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `memberId` TEXT NOT NULL, `memberName` TEXT NOT NULL, `cardMemberId` TEXT NOT NULL, `cardMemberName` TEXT NOT NULL, `schoolId` TEXT NOT NULL, `schoolName` TEXT NOT NULL, `classId` TEXT NOT NULL, `className` TEXT NOT NULL, `wordDay` TEXT NOT NULL, `type` TEXT NOT NULL, `pic` TEXT NOT NULL, `cardNo` TEXT NOT NULL, `cpuNo` TEXT NOT NULL, `imei` TEXT NOT NULL, `padType` TEXT NOT NULL, `padName` TEXT NOT NULL, `version` TEXT NOT NULL, `clockTime` TEXT NOT NULL)")
                connection.execSQL(
                        "CREATE TABLE IF NOT EXISTS `UserEntity` (`faceUrl` TEXT NOT NULL, `userId` TEXT NOT NULL, `mobile` TEXT, `faceToken` TEXT, `faceTime` TEXT, `faceDes` TEXT, PRIMARY KEY(`faceUrl`))")
                connection.execSQL(
                        "CREATE TABLE IF NOT EXISTS `UserStudentDefineEntity` (`userId` TEXT NOT NULL, `studentId` TEXT NOT NULL, `mobile` TEXT, `relationText` TEXT, PRIMARY KEY(`userId`, `studentId`))")
                connection.execSQL(
                        "CREATE TABLE IF NOT EXISTS `FaceEntity` (`faceId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `faceUrl` TEXT NOT NULL, `userId` TEXT NOT NULL, `featureData` BLOB, `registerTime` INTEGER, `failCount` INTEGER NOT NULL, `failDes` TEXT)")
                connection.execSQL(
                        "CREATE UNIQUE INDEX IF NOT EXISTS `index_FaceEntity_faceUrl` ON `FaceEntity` (`faceUrl`)")
                connection.execSQL(
                        "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                connection.execSQL(
                        "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd41dbe2afd956221d2f0c08e270d6564')")
            }

            public override fun dropAllTables(connection: SQLiteConnection) {
                connection.execSQL("DROP TABLE IF EXISTS `StudentEntity`")
                connection.execSQL("DROP TABLE IF EXISTS `AttStudentEntity`")
                connection.execSQL("DROP TABLE IF EXISTS `UserEntity`")
                connection.execSQL("DROP TABLE IF EXISTS `UserStudentDefineEntity`")
                connection.execSQL("DROP TABLE IF EXISTS `FaceEntity`")
            }

            public override fun onCreate(connection: SQLiteConnection) {
            }

            public override fun onOpen(connection: SQLiteConnection) {
                internalInitInvalidationTracker(connection)
            }

            public override fun onPreMigrate(connection: SQLiteConnection) {
                dropFtsSyncTriggers(connection)
            }

            public override fun onPostMigrate(connection: SQLiteConnection) {
            }

            public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
                val _columnsStudentEntity: MutableMap<String, TableInfo.Column> = mutableMapOf()
                _columnsStudentEntity.put("studentId", TableInfo.Column("studentId", "TEXT", true, 1,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsStudentEntity.put("name", TableInfo.Column("name", "TEXT", false, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsStudentEntity.put("listenName", TableInfo.Column("listenName", "TEXT", false,
                        0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsStudentEntity.put("classId", TableInfo.Column("classId", "TEXT", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsStudentEntity.put("className", TableInfo.Column("className", "TEXT", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsStudentEntity.put("classAliase", TableInfo.Column("classAliase", "TEXT", true,
                        0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsStudentEntity.put("classListenName", TableInfo.Column("classListenName",
                        "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsStudentEntity.put("gradeId", TableInfo.Column("gradeId", "TEXT", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsStudentEntity.put("nickName", TableInfo.Column("nickName", "TEXT", false, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsStudentEntity.put("aliase", TableInfo.Column("aliase", "TEXT", false, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsStudentEntity.put("headPic", TableInfo.Column("headPic", "TEXT", false, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsStudentEntity.put("padSetting", TableInfo.Column("padSetting", "TEXT", false,
                        0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsStudentEntity.put("channel", TableInfo.Column("channel", "INTEGER", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysStudentEntity: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesStudentEntity: MutableSet<TableInfo.Index> = mutableSetOf()
                val _infoStudentEntity: TableInfo = TableInfo("StudentEntity", _columnsStudentEntity,
                        _foreignKeysStudentEntity, _indicesStudentEntity)
                val _existingStudentEntity: TableInfo = TableInfo.read(connection, "StudentEntity")
                if (!_infoStudentEntity.equals(_existingStudentEntity)) {
                    return RoomOpenDelegate.ValidationResult(false,
                            "StudentEntity(com.oblenix.face_mobile.db.entity.StudentEntity).\n Expected:\n" +
                            "${_infoStudentEntity}\n Found:\n${_existingStudentEntity}")
                }
                val _columnsAttStudentEntity: MutableMap<String, TableInfo.Column> = mutableMapOf()
                _columnsAttStudentEntity.put("id", TableInfo.Column("id", "INTEGER", false, 1, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsAttStudentEntity.put("memberId", TableInfo.Column("memberId", "TEXT", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsAttStudentEntity.put("memberName", TableInfo.Column("memberName", "TEXT", true,
                        0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsAttStudentEntity.put("cardMemberId", TableInfo.Column("cardMemberId", "TEXT",
                        true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsAttStudentEntity.put("cardMemberName", TableInfo.Column("cardMemberName",
                        "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsAttStudentEntity.put("schoolId", TableInfo.Column("schoolId", "TEXT", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsAttStudentEntity.put("schoolName", TableInfo.Column("schoolName", "TEXT", true,
                        0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsAttStudentEntity.put("classId", TableInfo.Column("classId", "TEXT", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsAttStudentEntity.put("className", TableInfo.Column("className", "TEXT", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsAttStudentEntity.put("wordDay", TableInfo.Column("wordDay", "TEXT", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsAttStudentEntity.put("type", TableInfo.Column("type", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsAttStudentEntity.put("pic", TableInfo.Column("pic", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsAttStudentEntity.put("cardNo", TableInfo.Column("cardNo", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsAttStudentEntity.put("cpuNo", TableInfo.Column("cpuNo", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsAttStudentEntity.put("imei", TableInfo.Column("imei", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsAttStudentEntity.put("padType", TableInfo.Column("padType", "TEXT", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsAttStudentEntity.put("padName", TableInfo.Column("padName", "TEXT", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsAttStudentEntity.put("version", TableInfo.Column("version", "TEXT", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsAttStudentEntity.put("clockTime", TableInfo.Column("clockTime", "TEXT", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysAttStudentEntity: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesAttStudentEntity: MutableSet<TableInfo.Index> = mutableSetOf()
                val _infoAttStudentEntity: TableInfo = TableInfo("AttStudentEntity",
                        _columnsAttStudentEntity, _foreignKeysAttStudentEntity,
                        _indicesAttStudentEntity)
                val _existingAttStudentEntity: TableInfo = TableInfo.read(connection,
                        "AttStudentEntity")
                if (!_infoAttStudentEntity.equals(_existingAttStudentEntity)) {
                    return RoomOpenDelegate.ValidationResult(false,
                            "AttStudentEntity(com.oblenix.face_mobile.db.entity.AttStudentEntity).\n Expected:\n" +
                            "${_infoAttStudentEntity}\n Found:\n${_existingAttStudentEntity}")
                }
                val _columnsUserEntity: MutableMap<String, TableInfo.Column> = mutableMapOf()
                _columnsUserEntity.put("faceUrl", TableInfo.Column("faceUrl", "TEXT", true, 1, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsUserEntity.put("userId", TableInfo.Column("userId", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsUserEntity.put("mobile", TableInfo.Column("mobile", "TEXT", false, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsUserEntity.put("faceToken", TableInfo.Column("faceToken", "TEXT", false, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsUserEntity.put("faceTime", TableInfo.Column("faceTime", "TEXT", false, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsUserEntity.put("faceDes", TableInfo.Column("faceDes", "TEXT", false, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysUserEntity: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesUserEntity: MutableSet<TableInfo.Index> = mutableSetOf()
                val _infoUserEntity: TableInfo = TableInfo("UserEntity", _columnsUserEntity,
                        _foreignKeysUserEntity, _indicesUserEntity)
                val _existingUserEntity: TableInfo = TableInfo.read(connection, "UserEntity")
                if (!_infoUserEntity.equals(_existingUserEntity)) {
                    return RoomOpenDelegate.ValidationResult(false,
                            "UserEntity(com.oblenix.face_mobile.db.entity.UserEntity).\n Expected:\n" +
                            "${_infoUserEntity}\n Found:\n${_existingUserEntity}")
                }
                val _columnsUserStudentDefineEntity: MutableMap<String, TableInfo.Column> =
                        mutableMapOf()
                _columnsUserStudentDefineEntity.put("userId", TableInfo.Column("userId", "TEXT", true,
                        1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsUserStudentDefineEntity.put("studentId", TableInfo.Column("studentId", "TEXT",
                        true, 2, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsUserStudentDefineEntity.put("mobile", TableInfo.Column("mobile", "TEXT", false,
                        0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsUserStudentDefineEntity.put("relationText", TableInfo.Column("relationText",
                        "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysUserStudentDefineEntity: MutableSet<TableInfo.ForeignKey> =
                        mutableSetOf()
                val _indicesUserStudentDefineEntity: MutableSet<TableInfo.Index> = mutableSetOf()
                val _infoUserStudentDefineEntity: TableInfo = TableInfo("UserStudentDefineEntity",
                        _columnsUserStudentDefineEntity, _foreignKeysUserStudentDefineEntity,
                        _indicesUserStudentDefineEntity)
                val _existingUserStudentDefineEntity: TableInfo = TableInfo.read(connection,
                        "UserStudentDefineEntity")
                if (!_infoUserStudentDefineEntity.equals(_existingUserStudentDefineEntity)) {
                    return RoomOpenDelegate.ValidationResult(false,
                            "UserStudentDefineEntity(com.oblenix.face_mobile.db.entity.UserStudentDefineEntity).\n Expected:\n" +
                            "${_infoUserStudentDefineEntity}\n Found:\n${_existingUserStudentDefineEntity}")
                }
                val _columnsFaceEntity: MutableMap<String, TableInfo.Column> = mutableMapOf()
                _columnsFaceEntity.put("faceId", TableInfo.Column("faceId", "INTEGER", true, 1, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsFaceEntity.put("faceUrl", TableInfo.Column("faceUrl", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsFaceEntity.put("userId", TableInfo.Column("userId", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsFaceEntity.put("featureData", TableInfo.Column("featureData", "BLOB", false, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsFaceEntity.put("registerTime", TableInfo.Column("registerTime", "INTEGER",
                        false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsFaceEntity.put("failCount", TableInfo.Column("failCount", "INTEGER", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsFaceEntity.put("failDes", TableInfo.Column("failDes", "TEXT", false, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysFaceEntity: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesFaceEntity: MutableSet<TableInfo.Index> = mutableSetOf()
                _indicesFaceEntity.add(TableInfo.Index("index_FaceEntity_faceUrl", true,
                        listOf("faceUrl"), listOf("ASC")))
                val _infoFaceEntity: TableInfo = TableInfo("FaceEntity", _columnsFaceEntity,
                        _foreignKeysFaceEntity, _indicesFaceEntity)
                val _existingFaceEntity: TableInfo = TableInfo.read(connection, "FaceEntity")
                if (!_infoFaceEntity.equals(_existingFaceEntity)) {
                    return RoomOpenDelegate.ValidationResult(false,
                            "FaceEntity(com.oblenix.face_mobile.db.entity.FaceEntity).\n Expected:\n" +
                            "${_infoFaceEntity}\n Found:\n${_existingFaceEntity}")
                }
                return RoomOpenDelegate.ValidationResult(true, null)
            }
        }
        return _openDelegate
    }

    protected override fun createInvalidationTracker(): InvalidationTracker {
        val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
        val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
        return InvalidationTracker(this, _shadowTablesMap, _viewTables, "StudentEntity",
                "AttStudentEntity", "UserEntity", "UserStudentDefineEntity", "FaceEntity")
    }

    public override fun clearAllTables() {
        super.performClear(false, "StudentEntity", "AttStudentEntity", "UserEntity",
                "UserStudentDefineEntity", "FaceEntity")
    }

    protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
        val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
        _typeConvertersMap.put(FaceDao::class, FaceDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(StudentDao::class, StudentDao_Impl.requiredConverters)
        _typeConvertersMap.put(UserFaceDao::class, UserFaceDao_Impl.requiredConverters)
        _typeConvertersMap.put(UserStuDefineDao::class, UserStuDefineDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(AttendanceDao::class, AttendanceDao_Impl.getRequiredConverters())
        return _typeConvertersMap
    }

    public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
        val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
        return _autoMigrationSpecsSet
    }

    public override
            fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
            List<Migration> {
        val _autoMigrations: MutableList<Migration> = mutableListOf()
        return _autoMigrations
    }

    public override fun faceDao(): FaceDao = _faceDao.value

    public override fun studentDao(): StudentDao = _studentDao.value

    public override fun userFaceDao(): UserFaceDao = _userFaceDao.value

    public override fun userStuDefineDao(): UserStuDefineDao = _userStuDefineDao.value

    public override fun attDao(): AttendanceDao = _attendanceDao.value
}
