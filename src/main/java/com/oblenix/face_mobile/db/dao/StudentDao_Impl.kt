/*
 * Implements StudentDao on a RoomDatabase. It prepares SQLite statements by hand, binds their
 * parameters and maps result rows back into StudentEntity objects. Inserts go through one shared
 * insert adapter and deletes run plain DELETE statements; both run through performBlocking inside
 * a write transaction. Reads run on a read-only connection without a transaction. Each method
 * prepares its statement inside the performBlocking block and closes it in a finally clause, so
 * the statement is released even when binding or stepping throws.
 */
package com.oblenix.face_mobile.db.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import com.oblenix.face_mobile.db.entity.StudentEntity
import kotlin.reflect.KClass

@Suppress("CLASS_NAME_INCORRECTLY_ESCAPED")
class StudentDao_Impl(
  private val __db: RoomDatabase,
) : StudentDao {
  /**
   * Shared by insert and insertAll. The statement names thirteen columns, so bind must fill
   * positions 1 to 13 in the same order as the column list. OR REPLACE means a new row that
   * clashes with an existing row on a primary or unique key deletes the old row instead of
   * failing.
   */
  private val __insertAdapterOfStudentEntity: EntityInsertAdapter<StudentEntity> = object : EntityInsertAdapter<StudentEntity>() {
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `StudentEntity` (`studentId`,`name`,`listenName`,`classId`,`className`,`classAliase`,`classListenName`,`gradeId`,`nickName`,`aliase`,`headPic`,`padSetting`,`channel`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)"

    // Nullable properties are bound as SQL NULL when absent. studentId, classId, className,
    // classAliase and gradeId are non-null in the entity and are bound directly as text.
    protected override fun bind(statement: SQLiteStatement, entity: StudentEntity) {
      statement.bindText(1, entity.studentId)
      val _tmpName: String? = entity.name
      if (_tmpName == null) {
        statement.bindNull(2)
      } else {
        statement.bindText(2, _tmpName)
      }
      val _tmpListenName: String? = entity.listenName
      if (_tmpListenName == null) {
        statement.bindNull(3)
      } else {
        statement.bindText(3, _tmpListenName)
      }
      statement.bindText(4, entity.classId)
      statement.bindText(5, entity.className)
      statement.bindText(6, entity.classAliase)
      val _tmpClassListenName: String? = entity.classListenName
      if (_tmpClassListenName == null) {
        statement.bindNull(7)
      } else {
        statement.bindText(7, _tmpClassListenName)
      }
      statement.bindText(8, entity.gradeId)
      val _tmpNickName: String? = entity.nickName
      if (_tmpNickName == null) {
        statement.bindNull(9)
      } else {
        statement.bindText(9, _tmpNickName)
      }
      val _tmpAliase: String? = entity.aliase
      if (_tmpAliase == null) {
        statement.bindNull(10)
      } else {
        statement.bindText(10, _tmpAliase)
      }
      val _tmpHeadPic: String? = entity.headPic
      if (_tmpHeadPic == null) {
        statement.bindNull(11)
      } else {
        statement.bindText(11, _tmpHeadPic)
      }
      val _tmpPadSetting: String? = entity.padSetting
      if (_tmpPadSetting == null) {
        statement.bindNull(12)
      } else {
        statement.bindText(12, _tmpPadSetting)
      }
      // channel is an Int widened to Long because SQLite binds integers as 64-bit values; reads
      // narrow it back with toInt().
      statement.bindLong(13, entity.channel.toLong())
    }
  }

  /**
   * The whole list is inserted inside one transaction, so a failure part way through rolls back
   * every row of the batch. An empty list inserts nothing.
   */
  public override fun insertAll(users: List<StudentEntity>): Unit = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfStudentEntity.insert(_connection, users)
  }

  /**
   * Uses the same adapter and transaction handling as insertAll, for a single entity.
   */
  public override fun insert(users: StudentEntity): Unit = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfStudentEntity.insert(_connection, users)
  }

  /**
   * count(*) always yields exactly one row, so the 0L branch is only a fallback in case step()
   * finds no row.
   */
  public override fun findAllCount(): Long {
    val _sql: String = "select count(*) from studententity"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Long
        if (_stmt.step()) {
          _result = _stmt.getLong(0)
        } else {
          _result = 0L
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns each student whose studentId appears in a link row for the given userId. Because the
   * match is IN over a subquery, a student linked twice to the same user still appears once. For
   * example, link rows (u1,s1), (u1,s1) and (u1,s2) yield s1 and s2. An unknown userId gives an
   * empty list.
   */
  public override fun findListByFamilyUserId(userId: String): MutableList<StudentEntity> {
    val _sql: String =
        " SELECT s.* FROM    studententity s   where  s.studentId in (select usd.studentId from userstudentdefineentity usd where usd.userId = ?)"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow
        // fails at once if the result lacks a column the entity needs.
        val _columnIndexOfStudentId: Int = getColumnIndexOrThrow(_stmt, "studentId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfListenName: Int = getColumnIndexOrThrow(_stmt, "listenName")
        val _columnIndexOfClassId: Int = getColumnIndexOrThrow(_stmt, "classId")
        val _columnIndexOfClassName: Int = getColumnIndexOrThrow(_stmt, "className")
        val _columnIndexOfClassAliase: Int = getColumnIndexOrThrow(_stmt, "classAliase")
        val _columnIndexOfClassListenName: Int = getColumnIndexOrThrow(_stmt, "classListenName")
        val _columnIndexOfGradeId: Int = getColumnIndexOrThrow(_stmt, "gradeId")
        val _columnIndexOfNickName: Int = getColumnIndexOrThrow(_stmt, "nickName")
        val _columnIndexOfAliase: Int = getColumnIndexOrThrow(_stmt, "aliase")
        val _columnIndexOfHeadPic: Int = getColumnIndexOrThrow(_stmt, "headPic")
        val _columnIndexOfPadSetting: Int = getColumnIndexOrThrow(_stmt, "padSetting")
        val _columnIndexOfChannel: Int = getColumnIndexOrThrow(_stmt, "channel")
        val _result: MutableList<StudentEntity> = mutableListOf()
        // Each step() advances one row. Nullable columns are checked with isNull first, so a NULL
        // maps to null rather than being read as text.
        while (_stmt.step()) {
          val _item: StudentEntity
          val _tmpStudentId: String
          _tmpStudentId = _stmt.getText(_columnIndexOfStudentId)
          val _tmpName: String?
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName)
          }
          val _tmpListenName: String?
          if (_stmt.isNull(_columnIndexOfListenName)) {
            _tmpListenName = null
          } else {
            _tmpListenName = _stmt.getText(_columnIndexOfListenName)
          }
          val _tmpClassId: String
          _tmpClassId = _stmt.getText(_columnIndexOfClassId)
          val _tmpClassName: String
          _tmpClassName = _stmt.getText(_columnIndexOfClassName)
          val _tmpClassAliase: String
          _tmpClassAliase = _stmt.getText(_columnIndexOfClassAliase)
          val _tmpClassListenName: String?
          if (_stmt.isNull(_columnIndexOfClassListenName)) {
            _tmpClassListenName = null
          } else {
            _tmpClassListenName = _stmt.getText(_columnIndexOfClassListenName)
          }
          val _tmpGradeId: String
          _tmpGradeId = _stmt.getText(_columnIndexOfGradeId)
          val _tmpNickName: String?
          if (_stmt.isNull(_columnIndexOfNickName)) {
            _tmpNickName = null
          } else {
            _tmpNickName = _stmt.getText(_columnIndexOfNickName)
          }
          val _tmpAliase: String?
          if (_stmt.isNull(_columnIndexOfAliase)) {
            _tmpAliase = null
          } else {
            _tmpAliase = _stmt.getText(_columnIndexOfAliase)
          }
          val _tmpHeadPic: String?
          if (_stmt.isNull(_columnIndexOfHeadPic)) {
            _tmpHeadPic = null
          } else {
            _tmpHeadPic = _stmt.getText(_columnIndexOfHeadPic)
          }
          val _tmpPadSetting: String?
          if (_stmt.isNull(_columnIndexOfPadSetting)) {
            _tmpPadSetting = null
          } else {
            _tmpPadSetting = _stmt.getText(_columnIndexOfPadSetting)
          }
          val _tmpChannel: Int
          _tmpChannel = _stmt.getLong(_columnIndexOfChannel).toInt()
          // The constructor arguments are positional and must follow StudentEntity's parameter
          // order.
          _item = StudentEntity(_tmpStudentId,_tmpName,_tmpListenName,_tmpClassId,_tmpClassName,_tmpClassAliase,_tmpClassListenName,_tmpGradeId,_tmpNickName,_tmpAliase,_tmpHeadPic,_tmpPadSetting,_tmpChannel)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Builds DELETE ... IN (...) with one placeholder per id. For example, three ids give IN
   * (?,?,?), bound at indexes 1, 2 and 3 in list order. The SQL text depends only on the list
   * size, so it is assembled before performBlocking.
   */
  public override fun deleteByIds(idList: MutableList<String>): Int {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE  FROM studententity where studentId in (")
    val _inputSize: Int = idList.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        for (_item: String in idList) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        _stmt.step()
        // Returns SQLite's changed-row count for this connection's last statement, that is, how
        // many students this DELETE removed. Ids that match no row add nothing to the count.
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every student row in one write transaction and does not report how many rows went.
   */
  public override fun deleteAll(): Unit {
    val _sql: String = "DELETE  FROM studententity"
    performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Empty because every StudentEntity column maps to a plain text or integer type, so no type
     * converter is needed.
     */
    public val requiredConverters: List<KClass<*>>
      get() = emptyList()
  }
}
