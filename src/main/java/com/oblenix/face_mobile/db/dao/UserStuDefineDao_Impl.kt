/*
 * Implements the user–student relation DAO on a RoomDatabase. Every method runs its SQL inside
 * performBlocking, which lends it a connection. Reads pass read-only true and transaction false;
 * writes pass the reverse. Each hand-prepared statement is closed in a finally block, so a failed
 * step or read does not leak it. The nullable mobile and relationText columns map to SQL NULL in
 * both directions.
 */
package com.oblenix.face_mobile.db.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import com.oblenix.face_mobile.db.entity.UserStudentDefineEntity
import kotlin.reflect.KClass

/**
 * 用户与学生定义关系的数据访问对象（DAO）的 Room 生成实现。
 *
 * 该类提供了对 `UserStudentDefineEntity` 实体的数据库操作实现，
 * 包括插入、查询和删除用户与学生之间的关系映射记录。
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
class UserStuDefineDao_Impl(private val db: RoomDatabase) : UserStuDefineDao {

    // 定义实体插入适配器，用于将 UserStudentDefineEntity 列表插入数据库
    private val insertAdapter = object : EntityInsertAdapter<UserStudentDefineEntity>() {
        // The placeholders are filled in column order by bind. With OR REPLACE, a row that
        // conflicts with an existing one on a unique constraint replaces it instead of failing the
        // insert.
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO `UserStudentDefineEntity` (`userId`,`studentId`,`mobile`,`relationText`) VALUES (?,?,?,?)"

        // userId and studentId are non-null and are bound directly. The two nullable fields need
        // an explicit bindNull, because bindText takes a non-null String.
        override fun bind(statement: SQLiteStatement, entity: UserStudentDefineEntity) {
            statement.bindText(1, entity.userId)
            statement.bindText(2, entity.studentId)
            val _tmpMobile = entity.mobile
            if (_tmpMobile == null) {
                statement.bindNull(3)
            } else {
                statement.bindText(3, _tmpMobile)
            }
            val _tmpRelationText = entity.relationText
            if (_tmpRelationText == null) {
                statement.bindNull(4)
            } else {
                statement.bindText(4, _tmpRelationText)
            }
        }
    }

    // 向数据库中插入用户与学生关系列表
    override fun insertAll(list: MutableList<UserStudentDefineEntity>) {
        // The flags make this a writable call wrapped in a transaction, so all entities in the
        // list go through one connection and transaction.
        performBlocking(db, false, true) { _connection ->
            this.insertAdapter.insert(_connection, list)
        }
    }

    // 查询全部用户与学生关系数据
    override fun findAll(): MutableList<UserStudentDefineEntity> {
        return performBlocking(db, true, false) { _connection ->
            val _sql: String = "SELECT * FROM userstudentdefineentity"
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // Column positions are resolved by name once, before the row loop. A missing
                // column throws here rather than while mapping rows.
                val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
                val _columnIndexOfStudentId: Int = getColumnIndexOrThrow(_stmt, "studentId")
                val _columnIndexOfMobile: Int = getColumnIndexOrThrow(_stmt, "mobile")
                val _columnIndexOfRelationText: Int = getColumnIndexOrThrow(_stmt, "relationText")
                val _result: MutableList<UserStudentDefineEntity> = mutableListOf()
                // step() returns true for each row and false when the rows run out, so an empty
                // table yields an empty list.
                while (_stmt.step()) {
                    val _item: UserStudentDefineEntity
                    val _tmpUserId: String
                    _tmpUserId = _stmt.getText(_columnIndexOfUserId)
                    val _tmpStudentId: String
                    _tmpStudentId = _stmt.getText(_columnIndexOfStudentId)
                    val _tmpMobile: String?
                    if (_stmt.isNull(_columnIndexOfMobile)) {
                        _tmpMobile = null
                    } else {
                        _tmpMobile = _stmt.getText(_columnIndexOfMobile)
                    }
                    val _tmpRelationText: String?
                    if (_stmt.isNull(_columnIndexOfRelationText)) {
                        _tmpRelationText = null
                    } else {
                        _tmpRelationText = _stmt.getText(_columnIndexOfRelationText)
                    }
                    _item =
                        UserStudentDefineEntity(_tmpUserId, _tmpStudentId, _tmpMobile, _tmpRelationText)
                    _result.add(_item)
                }
                // This is the last expression of the try block, so it becomes the lambda's result,
                // which performBlocking returns.
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    // 根据用户ID查询对应的学生记录数量
    override fun findCountById(userId: String): Long {
        val _sql: String = "select count(userId) from userstudentdefineentity where userId =?"
        return performBlocking(db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, userId)
                val _result: Long
                // A COUNT query always yields one row, so the else branch is only a fallback. A
                // userId with three rows returns 3, and an unknown userId returns 0.
                if (_stmt.step()) {
                    val _tmp: Long
                    _tmp = _stmt.getLong(0)
                    _result = _tmp
                } else {
                    _result = 0L
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    // 根据学生ID删除对应的记录
    override fun delByStuId(stuId: String): Int {
        val _sql: String = "DELETE  FROM userstudentdefineentity where studentId=?"
        return performBlocking(db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, stuId)
                _stmt.step()
                // This reads the change count on the same connection right after the delete. A
                // studentId matching two rows gives 2, and one matching none gives 0.
                val _result: Int = getTotalChangedRows(_connection)
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    // 删除全部用户与学生的关系记录
    override fun deleteAll() {
        val _sql: String = "DELETE  FROM userstudentdefineentity"
        performBlocking(db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // The delete returns no rows, so a single step executes it. No count is reported
                // to the caller.
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Room queries this to learn which type converters the DAO needs. All columns here are plain
     * text, so the list is empty.
     */
    companion object {
        // 返回该DAO要求的转换器列表
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
