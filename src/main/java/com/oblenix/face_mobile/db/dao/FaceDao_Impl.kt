/*
 * Reads and writes student rows in a Room database on behalf of the FaceDao interface. Each method
 * borrows a connection through performBlocking, prepares one SQL statement, binds arguments by
 * 1-based index, steps through the rows and maps each row to a StudentEntity. Reads pass read-only
 * and no transaction; writes ask for a writable connection inside a transaction. One insert
 * adapter is shared by both insert methods, and it binds the thirteen columns in a fixed order
 * that must match its SQL text. Every prepared statement is closed in a finally block or by use,
 * so no statement outlives the call that opened it.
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

/**
 * Keeps only the database reference; every method gets its connection from it per call, so
 * instances carry no per-query state between calls.
 */
class FaceDao_Impl(
  private val __db: RoomDatabase,
) : FaceDao {
  /**
   * Shared by insertAll and insert so both write rows the same way. Because the statement is
   * INSERT OR REPLACE, a row that clashes with an existing row on a unique or primary key replaces
   * that row instead of making the insert fail.
   */
  private val __insertAdapterOfStudentEntity: EntityInsertAdapter<StudentEntity> = object : EntityInsertAdapter<StudentEntity>() {
    // The column list and the thirteen placeholders are positional: placeholder n receives
    // whatever bind puts at index n, so adding or reordering a column means changing this text and
    // the bind indices together.
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `StudentEntity` (`studentId`,`name`,`listenName`,`classId`,`className`,`classAliase`,`classListenName`,`gradeId`,`nickName`,`aliase`,`headPic`,`padSetting`,`channel`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)"

    // Fields whose Kotlin type is non-null are bound straight away; each nullable field is checked
    // first and bound as SQL NULL when absent, since bindText takes only a non-null String.
    protected override fun bind(statement: SQLiteStatement, entity: StudentEntity) {
      // studentId is non-nullable and goes to index 1, matching the first name in the column list.
      statement.bindText(1, entity.studentId)
      val _tmpName: String? = entity.name
      // Each nullable text field follows this pattern: a null value stores NULL in the column, and
      // the read methods later turn that NULL back into null.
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
      // classId, className and classAliase (indices 4 to 6) and gradeId (index 8) are non-null
      // Strings, so they are bound without a null check.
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
      // channel is an Int but SQLiteStatement binds integers as Long, so it is widened; for
      // example 7 is stored as 7L and read back by getLong(...).toInt().
      statement.bindLong(13, entity.channel.toLong())
    }
  }

  /**
   * Writes the whole list on one writable connection inside one transaction, handing every element
   * to the shared adapter. An empty list binds and writes nothing. Duplicate keys inside the list
   * follow the REPLACE rule, so the later element wins.
   */
  public override fun insertAll(users: List<StudentEntity>): Unit = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfStudentEntity.insert(_connection, users)
  }

  /**
   * Single-row form of insertAll with the same replace-on-conflict behaviour and the same
   * transaction settings.
   */
  public override fun insert(users: StudentEntity): Unit = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfStudentEntity.insert(_connection, users)
  }

  /**
   * Returns every stored student whose studentId appears in ids. The SQL text depends only on the
   * list size, so it is built before borrowing a connection. Repeated ids add extra placeholders
   * but not extra rows, because IN matches each stored row at most once. With no ORDER BY, the
   * rows come back in whatever order SQLite produces them.
   */
  public override fun findListById(ids: List<String>): List<StudentEntity> {
    val _stringBuilder = StringBuilder()
    // The table name is lowercase here but StudentEntity in the insert; SQLite matches identifiers
    // without regard to case, so both refer to the same table.
    _stringBuilder.append("select * from studententity where studentId in (")
    val _inputSize = ids.size
    // Appends one comma-separated "?" per id: three ids give "?,?,?". An empty list appends
    // nothing, which leaves "in ()"; SQLite accepts that and matches no rows. A list longer than
    // SQLite's bound-parameter limit makes prepare fail.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql = _stringBuilder.toString()
    return performBlocking(__db, true, false) { _connection ->
      val _statement = _connection.prepare(_sql)
      try {
        // Binding starts at 1 and advances once per id, so the i-th id fills the i-th placeholder
        // appended above.
        var _argIndex = 1
        for (_item: String in ids) {
          _statement.bindText(_argIndex, _item)
          _argIndex++
        }
        // Column positions are looked up by name once, before the row loop, so the loop reads by
        // index only. getColumnIndexOrThrow throws if the result has no such column, which catches
        // a schema that no longer has a mapped column.
        val _columnIndexOfStudentId = getColumnIndexOrThrow(_statement, "studentId")
        val _columnIndexOfName = getColumnIndexOrThrow(_statement, "name")
        val _columnIndexOfListenName = getColumnIndexOrThrow(_statement, "listenName")
        val _columnIndexOfClassId = getColumnIndexOrThrow(_statement, "classId")
        val _columnIndexOfClassName = getColumnIndexOrThrow(_statement, "className")
        val _columnIndexOfClassAliase = getColumnIndexOrThrow(_statement, "classAliase")
        val _columnIndexOfClassListenName = getColumnIndexOrThrow(_statement, "classListenName")
        val _columnIndexOfGradeId = getColumnIndexOrThrow(_statement, "gradeId")
        val _columnIndexOfNickName = getColumnIndexOrThrow(_statement, "nickName")
        val _columnIndexOfAliase = getColumnIndexOrThrow(_statement, "aliase")
        val _columnIndexOfHeadPic = getColumnIndexOrThrow(_statement, "headPic")
        val _columnIndexOfPadSetting = getColumnIndexOrThrow(_statement, "padSetting")
        val _columnIndexOfChannel = getColumnIndexOrThrow(_statement, "channel")
        val _result: MutableList<StudentEntity> = mutableListOf()
        // step returns true while a row is available and false after the last one. An id with no
        // stored row simply adds nothing, so the result can be shorter than ids.
        while (_statement.step()) {
          val _item_1: StudentEntity
          val _tmpStudentId: String
          // Non-null columns are read with getText and no isNull check, so the entity's non-null
          // types depend on these columns never holding NULL.
          _tmpStudentId = _statement.getText(_columnIndexOfStudentId)
          val _tmpName: String?
          if (_statement.isNull(_columnIndexOfName)) {
            _tmpName = null
          } else {
            _tmpName = _statement.getText(_columnIndexOfName)
          }
          val _tmpListenName: String?
          if (_statement.isNull(_columnIndexOfListenName)) {
            _tmpListenName = null
          } else {
            _tmpListenName = _statement.getText(_columnIndexOfListenName)
          }
          val _tmpClassId: String
          _tmpClassId = _statement.getText(_columnIndexOfClassId)
          val _tmpClassName: String
          _tmpClassName = _statement.getText(_columnIndexOfClassName)
          val _tmpClassAliase: String
          _tmpClassAliase = _statement.getText(_columnIndexOfClassAliase)
          val _tmpClassListenName: String?
          if (_statement.isNull(_columnIndexOfClassListenName)) {
            _tmpClassListenName = null
          } else {
            _tmpClassListenName = _statement.getText(_columnIndexOfClassListenName)
          }
          val _tmpGradeId: String
          _tmpGradeId = _statement.getText(_columnIndexOfGradeId)
          val _tmpNickName: String?
          if (_statement.isNull(_columnIndexOfNickName)) {
            _tmpNickName = null
          } else {
            _tmpNickName = _statement.getText(_columnIndexOfNickName)
          }
          val _tmpAliase: String?
          if (_statement.isNull(_columnIndexOfAliase)) {
            _tmpAliase = null
          } else {
            _tmpAliase = _statement.getText(_columnIndexOfAliase)
          }
          val _tmpHeadPic: String?
          if (_statement.isNull(_columnIndexOfHeadPic)) {
            _tmpHeadPic = null
          } else {
            _tmpHeadPic = _statement.getText(_columnIndexOfHeadPic)
          }
          val _tmpPadSetting: String?
          if (_statement.isNull(_columnIndexOfPadSetting)) {
            _tmpPadSetting = null
          } else {
            _tmpPadSetting = _statement.getText(_columnIndexOfPadSetting)
          }
          val _tmpChannel: Int
          // The integer column is read as Long and narrowed with toInt, which keeps only the low
          // 32 bits; the value 5L becomes 5, and values outside the Int range would change.
          _tmpChannel = _statement.getLong(_columnIndexOfChannel).toInt()
          // The constructor arguments are positional and must stay in the StudentEntity parameter
          // order; swapping two String arguments would still compile.
          _item_1 =
              StudentEntity(_tmpStudentId,_tmpName,_tmpListenName,_tmpClassId,_tmpClassName,_tmpClassAliase,_tmpClassListenName,_tmpGradeId,_tmpNickName,_tmpAliase,_tmpHeadPic,_tmpPadSetting,_tmpChannel)
          _result.add(_item_1)
        }
        _result
      } finally {
        // Runs on normal return and on any exception from binding or mapping, so the statement is
        // always released before performBlocking hands the connection back.
        _statement.close()
      }
    }
  }

  /**
   * Counts stored rows whose studentId equals id, so any id with no stored row gives 0.
   */
  public override fun findCountById(id: String): Long {
    val _sql: String = "select count(studentId) from studententity where studentId =?"
    return performBlocking(__db, true, false) { _connection ->
      val _statement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        // The single placeholder is index 1.
        _statement.bindText(_argIndex, id)
        val _result: Long
        // An aggregate with no GROUP BY yields exactly one row, so step is true here, and the 0L
        // branch below only covers a statement that yields no row.
        if (_statement.step()) {
          val _tmp: Long
          // Column 0 is the only column in the result, the count itself.
          _tmp = _statement.getLong(0)
          _result = _tmp
        } else {
          _result = 0L
        }
        _result
      } finally {
        _statement.close()
      }
    }
  }

  /**
   * count(*) counts every row whatever its column values; an empty table gives 0 from the
   * aggregate row itself.
   */
  public override fun findAllCount(): Long {
    val _sql: String = "SELECT count(*) FROM studententity"
    return performBlocking(__db, true, false) { _connection ->
      val _statement = _connection.prepare(_sql)
      try {
        val _result: Long
        if (_statement.step()) {
          val _tmp: Long
          _tmp = _statement.getLong(0)
          _result = _tmp
        } else {
          _result = 0L
        }
        _result
      } finally {
        _statement.close()
      }
    }
  }

  /**
   * Loads every student row into one list in memory, with no filter and no ORDER BY, so order is
   * not guaranteed.
   */
  public override fun findAllList(): List<StudentEntity> {
    val _sql: String = "SELECT * FROM studententity"
    return performBlocking(__db, true, false) { _connection ->
      val _statement = _connection.prepare(_sql)
      try {
        val _columnIndexOfStudentId = getColumnIndexOrThrow(_statement, "studentId")
        val _columnIndexOfName = getColumnIndexOrThrow(_statement, "name")
        val _columnIndexOfListenName = getColumnIndexOrThrow(_statement, "listenName")
        val _columnIndexOfClassId = getColumnIndexOrThrow(_statement, "classId")
        val _columnIndexOfClassName = getColumnIndexOrThrow(_statement, "className")
        val _columnIndexOfClassAliase = getColumnIndexOrThrow(_statement, "classAliase")
        val _columnIndexOfClassListenName = getColumnIndexOrThrow(_statement, "classListenName")
        val _columnIndexOfGradeId = getColumnIndexOrThrow(_statement, "gradeId")
        val _columnIndexOfNickName = getColumnIndexOrThrow(_statement, "nickName")
        val _columnIndexOfAliase = getColumnIndexOrThrow(_statement, "aliase")
        val _columnIndexOfHeadPic = getColumnIndexOrThrow(_statement, "headPic")
        val _columnIndexOfPadSetting = getColumnIndexOrThrow(_statement, "padSetting")
        val _columnIndexOfChannel = getColumnIndexOrThrow(_statement, "channel")
        val _result: MutableList<StudentEntity> = mutableListOf()
        while (_statement.step()) {
          val _item: StudentEntity
          val _tmpStudentId: String
          _tmpStudentId = _statement.getText(_columnIndexOfStudentId)
          val _tmpName: String?
          if (_statement.isNull(_columnIndexOfName)) {
            _tmpName = null
          } else {
            _tmpName = _statement.getText(_columnIndexOfName)
          }
          val _tmpListenName: String?
          if (_statement.isNull(_columnIndexOfListenName)) {
            _tmpListenName = null
          } else {
            _tmpListenName = _statement.getText(_columnIndexOfListenName)
          }
          val _tmpClassId: String
          _tmpClassId = _statement.getText(_columnIndexOfClassId)
          val _tmpClassName: String
          _tmpClassName = _statement.getText(_columnIndexOfClassName)
          val _tmpClassAliase: String
          _tmpClassAliase = _statement.getText(_columnIndexOfClassAliase)
          val _tmpClassListenName: String?
          if (_statement.isNull(_columnIndexOfClassListenName)) {
            _tmpClassListenName = null
          } else {
            _tmpClassListenName = _statement.getText(_columnIndexOfClassListenName)
          }
          val _tmpGradeId: String
          _tmpGradeId = _statement.getText(_columnIndexOfGradeId)
          val _tmpNickName: String?
          if (_statement.isNull(_columnIndexOfNickName)) {
            _tmpNickName = null
          } else {
            _tmpNickName = _statement.getText(_columnIndexOfNickName)
          }
          val _tmpAliase: String?
          if (_statement.isNull(_columnIndexOfAliase)) {
            _tmpAliase = null
          } else {
            _tmpAliase = _statement.getText(_columnIndexOfAliase)
          }
          val _tmpHeadPic: String?
          if (_statement.isNull(_columnIndexOfHeadPic)) {
            _tmpHeadPic = null
          } else {
            _tmpHeadPic = _statement.getText(_columnIndexOfHeadPic)
          }
          val _tmpPadSetting: String?
          if (_statement.isNull(_columnIndexOfPadSetting)) {
            _tmpPadSetting = null
          } else {
            _tmpPadSetting = _statement.getText(_columnIndexOfPadSetting)
          }
          val _tmpChannel: Int
          _tmpChannel = _statement.getLong(_columnIndexOfChannel).toInt()
          _item =
              StudentEntity(_tmpStudentId,_tmpName,_tmpListenName,_tmpClassId,_tmpClassName,_tmpClassAliase,_tmpClassListenName,_tmpGradeId,_tmpNickName,_tmpAliase,_tmpHeadPic,_tmpPadSetting,_tmpChannel)
          _result.add(_item)
        }
        _result
      } finally {
        _statement.close()
      }
    }
  }

  /**
   * Finds students whose studentId equals a userId in userentity rows that carry the given
   * faceToken. The subquery links the two tables through that id equality, and IN keeps each
   * student at most once even if several user rows match.
   */
  public override fun getListByFaceToken(faceToken: String?): List<StudentEntity> {
    val _sql: String = " SELECT s.* FROM    studententity s   where  s.studentId in (select fu.userId from userentity fu  WHERE  fu.faceToken= ?)"
    return performBlocking(__db, true, false) { _connection ->
      val _statement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        // A null token binds SQL NULL. A comparison with NULL using "=" is never true, so a null
        // faceToken always returns an empty list rather than the rows whose faceToken is NULL.
        if (faceToken == null) _statement.bindNull(_argIndex) else _statement.bindText(_argIndex, faceToken)
        val _columnIndexOfStudentId = getColumnIndexOrThrow(_statement, "studentId")
        val _columnIndexOfName = getColumnIndexOrThrow(_statement, "name")
        val _columnIndexOfListenName = getColumnIndexOrThrow(_statement, "listenName")
        val _columnIndexOfClassId = getColumnIndexOrThrow(_statement, "classId")
        val _columnIndexOfClassName = getColumnIndexOrThrow(_statement, "className")
        val _columnIndexOfClassAliase = getColumnIndexOrThrow(_statement, "classAliase")
        val _columnIndexOfClassListenName = getColumnIndexOrThrow(_statement, "classListenName")
        val _columnIndexOfGradeId = getColumnIndexOrThrow(_statement, "gradeId")
        val _columnIndexOfNickName = getColumnIndexOrThrow(_statement, "nickName")
        val _columnIndexOfAliase = getColumnIndexOrThrow(_statement, "aliase")
        val _columnIndexOfHeadPic = getColumnIndexOrThrow(_statement, "headPic")
        val _columnIndexOfPadSetting = getColumnIndexOrThrow(_statement, "padSetting")
        val _columnIndexOfChannel = getColumnIndexOrThrow(_statement, "channel")
        val _result: MutableList<StudentEntity> = mutableListOf()
        while (_statement.step()) {
          val _item: StudentEntity
          val _tmpStudentId: String
          _tmpStudentId = _statement.getText(_columnIndexOfStudentId)
          val _tmpName: String?
          if (_statement.isNull(_columnIndexOfName)) {
            _tmpName = null
          } else {
            _tmpName = _statement.getText(_columnIndexOfName)
          }
          val _tmpListenName: String?
          if (_statement.isNull(_columnIndexOfListenName)) {
            _tmpListenName = null
          } else {
            _tmpListenName = _statement.getText(_columnIndexOfListenName)
          }
          val _tmpClassId: String
          _tmpClassId = _statement.getText(_columnIndexOfClassId)
          val _tmpClassName: String
          _tmpClassName = _statement.getText(_columnIndexOfClassName)
          val _tmpClassAliase: String
          _tmpClassAliase = _statement.getText(_columnIndexOfClassAliase)
          val _tmpClassListenName: String?
          if (_statement.isNull(_columnIndexOfClassListenName)) {
            _tmpClassListenName = null
          } else {
            _tmpClassListenName = _statement.getText(_columnIndexOfClassListenName)
          }
          val _tmpGradeId: String
          _tmpGradeId = _statement.getText(_columnIndexOfGradeId)
          val _tmpNickName: String?
          if (_statement.isNull(_columnIndexOfNickName)) {
            _tmpNickName = null
          } else {
            _tmpNickName = _statement.getText(_columnIndexOfNickName)
          }
          val _tmpAliase: String?
          if (_statement.isNull(_columnIndexOfAliase)) {
            _tmpAliase = null
          } else {
            _tmpAliase = _statement.getText(_columnIndexOfAliase)
          }
          val _tmpHeadPic: String?
          if (_statement.isNull(_columnIndexOfHeadPic)) {
            _tmpHeadPic = null
          } else {
            _tmpHeadPic = _statement.getText(_columnIndexOfHeadPic)
          }
          val _tmpPadSetting: String?
          if (_statement.isNull(_columnIndexOfPadSetting)) {
            _tmpPadSetting = null
          } else {
            _tmpPadSetting = _statement.getText(_columnIndexOfPadSetting)
          }
          val _tmpChannel: Int
          _tmpChannel = _statement.getLong(_columnIndexOfChannel).toInt()
          _item =
              StudentEntity(_tmpStudentId,_tmpName,_tmpListenName,_tmpClassId,_tmpClassName,_tmpClassAliase,_tmpClassListenName,_tmpGradeId,_tmpNickName,_tmpAliase,_tmpHeadPic,_tmpPadSetting,_tmpChannel)
          _result.add(_item)
        }
        _result
      } finally {
        _statement.close()
      }
    }
  }

  /**
   * Resolves students in two hops: the token selects userId values from userentity, those userIds
   * select studentId values from userstudentdefineentity, and those studentIds select the student
   * rows. A student linked to several matching users still appears once, because each IN tests
   * membership only.
   */
  public override fun getListByFamilyToken(faceToken: String): List<StudentEntity> {
    val _sql: String = " SELECT s.* FROM    studententity s   where  s.studentId in (select usd.studentId from userstudentdefineentity usd where usd.userId in (select fu.userId from userentity fu  WHERE  fu.faceToken= ?))"
    return performBlocking(__db, true, false) { _connection ->
      val _statement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        // The parameter is non-null here, so bindText is used directly with no NULL branch.
        _statement.bindText(_argIndex, faceToken)
        val _columnIndexOfStudentId = getColumnIndexOrThrow(_statement, "studentId")
        val _columnIndexOfName = getColumnIndexOrThrow(_statement, "name")
        val _columnIndexOfListenName = getColumnIndexOrThrow(_statement, "listenName")
        val _columnIndexOfClassId = getColumnIndexOrThrow(_statement, "classId")
        val _columnIndexOfClassName = getColumnIndexOrThrow(_statement, "className")
        val _columnIndexOfClassAliase = getColumnIndexOrThrow(_statement, "classAliase")
        val _columnIndexOfClassListenName = getColumnIndexOrThrow(_statement, "classListenName")
        val _columnIndexOfGradeId = getColumnIndexOrThrow(_statement, "gradeId")
        val _columnIndexOfNickName = getColumnIndexOrThrow(_statement, "nickName")
        val _columnIndexOfAliase = getColumnIndexOrThrow(_statement, "aliase")
        val _columnIndexOfHeadPic = getColumnIndexOrThrow(_statement, "headPic")
        val _columnIndexOfPadSetting = getColumnIndexOrThrow(_statement, "padSetting")
        val _columnIndexOfChannel = getColumnIndexOrThrow(_statement, "channel")
        val _result: MutableList<StudentEntity> = mutableListOf()
        while (_statement.step()) {
          val _item: StudentEntity
          val _tmpStudentId: String
          _tmpStudentId = _statement.getText(_columnIndexOfStudentId)
          val _tmpName: String?
          if (_statement.isNull(_columnIndexOfName)) {
            _tmpName = null
          } else {
            _tmpName = _statement.getText(_columnIndexOfName)
          }
          val _tmpListenName: String?
          if (_statement.isNull(_columnIndexOfListenName)) {
            _tmpListenName = null
          } else {
            _tmpListenName = _statement.getText(_columnIndexOfListenName)
          }
          val _tmpClassId: String
          _tmpClassId = _statement.getText(_columnIndexOfClassId)
          val _tmpClassName: String
          _tmpClassName = _statement.getText(_columnIndexOfClassName)
          val _tmpClassAliase: String
          _tmpClassAliase = _statement.getText(_columnIndexOfClassAliase)
          val _tmpClassListenName: String?
          if (_statement.isNull(_columnIndexOfClassListenName)) {
            _tmpClassListenName = null
          } else {
            _tmpClassListenName = _statement.getText(_columnIndexOfClassListenName)
          }
          val _tmpGradeId: String
          _tmpGradeId = _statement.getText(_columnIndexOfGradeId)
          val _tmpNickName: String?
          if (_statement.isNull(_columnIndexOfNickName)) {
            _tmpNickName = null
          } else {
            _tmpNickName = _statement.getText(_columnIndexOfNickName)
          }
          val _tmpAliase: String?
          if (_statement.isNull(_columnIndexOfAliase)) {
            _tmpAliase = null
          } else {
            _tmpAliase = _statement.getText(_columnIndexOfAliase)
          }
          val _tmpHeadPic: String?
          if (_statement.isNull(_columnIndexOfHeadPic)) {
            _tmpHeadPic = null
          } else {
            _tmpHeadPic = _statement.getText(_columnIndexOfHeadPic)
          }
          val _tmpPadSetting: String?
          if (_statement.isNull(_columnIndexOfPadSetting)) {
            _tmpPadSetting = null
          } else {
            _tmpPadSetting = _statement.getText(_columnIndexOfPadSetting)
          }
          val _tmpChannel: Int
          _tmpChannel = _statement.getLong(_columnIndexOfChannel).toInt()
          _item =
              StudentEntity(_tmpStudentId,_tmpName,_tmpListenName,_tmpClassId,_tmpClassName,_tmpClassAliase,_tmpClassListenName,_tmpGradeId,_tmpNickName,_tmpAliase,_tmpHeadPic,_tmpPadSetting,_tmpChannel)
          _result.add(_item)
        }
        _result
      } finally {
        _statement.close()
      }
    }
  }

  /**
   * Same shape as getListByFaceToken, but it matches userentity.faceUrl instead of faceToken, and
   * the student's studentId must equal the matching userId.
   */
  public override fun getListByStuToken(faceUrl: String): List<StudentEntity> {
    val _sql: String = " SELECT s.* FROM    studententity s   where  s.studentId in (select fu.userId from userentity fu  WHERE  fu.faceUrl= ?)"
    return performBlocking(__db, true, false) { _connection ->
      val _statement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        _statement.bindText(_argIndex, faceUrl)
        val _columnIndexOfStudentId = getColumnIndexOrThrow(_statement, "studentId")
        val _columnIndexOfName = getColumnIndexOrThrow(_statement, "name")
        val _columnIndexOfListenName = getColumnIndexOrThrow(_statement, "listenName")
        val _columnIndexOfClassId = getColumnIndexOrThrow(_statement, "classId")
        val _columnIndexOfClassName = getColumnIndexOrThrow(_statement, "className")
        val _columnIndexOfClassAliase = getColumnIndexOrThrow(_statement, "classAliase")
        val _columnIndexOfClassListenName = getColumnIndexOrThrow(_statement, "classListenName")
        val _columnIndexOfGradeId = getColumnIndexOrThrow(_statement, "gradeId")
        val _columnIndexOfNickName = getColumnIndexOrThrow(_statement, "nickName")
        val _columnIndexOfAliase = getColumnIndexOrThrow(_statement, "aliase")
        val _columnIndexOfHeadPic = getColumnIndexOrThrow(_statement, "headPic")
        val _columnIndexOfPadSetting = getColumnIndexOrThrow(_statement, "padSetting")
        val _columnIndexOfChannel = getColumnIndexOrThrow(_statement, "channel")
        val _result: MutableList<StudentEntity> = mutableListOf()
        while (_statement.step()) {
          val _item: StudentEntity
          val _tmpStudentId: String
          _tmpStudentId = _statement.getText(_columnIndexOfStudentId)
          val _tmpName: String?
          if (_statement.isNull(_columnIndexOfName)) {
            _tmpName = null
          } else {
            _tmpName = _statement.getText(_columnIndexOfName)
          }
          val _tmpListenName: String?
          if (_statement.isNull(_columnIndexOfListenName)) {
            _tmpListenName = null
          } else {
            _tmpListenName = _statement.getText(_columnIndexOfListenName)
          }
          val _tmpClassId: String
          _tmpClassId = _statement.getText(_columnIndexOfClassId)
          val _tmpClassName: String
          _tmpClassName = _statement.getText(_columnIndexOfClassName)
          val _tmpClassAliase: String
          _tmpClassAliase = _statement.getText(_columnIndexOfClassAliase)
          val _tmpClassListenName: String?
          if (_statement.isNull(_columnIndexOfClassListenName)) {
            _tmpClassListenName = null
          } else {
            _tmpClassListenName = _statement.getText(_columnIndexOfClassListenName)
          }
          val _tmpGradeId: String
          _tmpGradeId = _statement.getText(_columnIndexOfGradeId)
          val _tmpNickName: String?
          if (_statement.isNull(_columnIndexOfNickName)) {
            _tmpNickName = null
          } else {
            _tmpNickName = _statement.getText(_columnIndexOfNickName)
          }
          val _tmpAliase: String?
          if (_statement.isNull(_columnIndexOfAliase)) {
            _tmpAliase = null
          } else {
            _tmpAliase = _statement.getText(_columnIndexOfAliase)
          }
          val _tmpHeadPic: String?
          if (_statement.isNull(_columnIndexOfHeadPic)) {
            _tmpHeadPic = null
          } else {
            _tmpHeadPic = _statement.getText(_columnIndexOfHeadPic)
          }
          val _tmpPadSetting: String?
          if (_statement.isNull(_columnIndexOfPadSetting)) {
            _tmpPadSetting = null
          } else {
            _tmpPadSetting = _statement.getText(_columnIndexOfPadSetting)
          }
          val _tmpChannel: Int
          _tmpChannel = _statement.getLong(_columnIndexOfChannel).toInt()
          _item =
              StudentEntity(_tmpStudentId,_tmpName,_tmpListenName,_tmpClassId,_tmpClassName,_tmpClassAliase,_tmpClassListenName,_tmpGradeId,_tmpNickName,_tmpAliase,_tmpHeadPic,_tmpPadSetting,_tmpChannel)
          _result.add(_item)
        }
        _result
      } finally {
        _statement.close()
      }
    }
  }

  /**
   * Returns the single student with this studentId. LIMIT 1 stops after the first row; the return
   * type is non-null, so a missing row makes the method throw instead of returning null. A caller
   * that may pass an unknown id can check findCountById first or catch the exception.
   */
  public override fun getByUserId(userId: String): StudentEntity {
    val _sql: String = "SELECT * FROM studententity WHERE studentId = ? LIMIT 1"
    return performBlocking(__db, true, false) { _connection ->
      val _statement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        _statement.bindText(_argIndex, userId)
        val _columnIndexOfStudentId = getColumnIndexOrThrow(_statement, "studentId")
        val _columnIndexOfName = getColumnIndexOrThrow(_statement, "name")
        val _columnIndexOfListenName = getColumnIndexOrThrow(_statement, "listenName")
        val _columnIndexOfClassId = getColumnIndexOrThrow(_statement, "classId")
        val _columnIndexOfClassName = getColumnIndexOrThrow(_statement, "className")
        val _columnIndexOfClassAliase = getColumnIndexOrThrow(_statement, "classAliase")
        val _columnIndexOfClassListenName = getColumnIndexOrThrow(_statement, "classListenName")
        val _columnIndexOfGradeId = getColumnIndexOrThrow(_statement, "gradeId")
        val _columnIndexOfNickName = getColumnIndexOrThrow(_statement, "nickName")
        val _columnIndexOfAliase = getColumnIndexOrThrow(_statement, "aliase")
        val _columnIndexOfHeadPic = getColumnIndexOrThrow(_statement, "headPic")
        val _columnIndexOfPadSetting = getColumnIndexOrThrow(_statement, "padSetting")
        val _columnIndexOfChannel = getColumnIndexOrThrow(_statement, "channel")
        val _result: StudentEntity
        // Only one step is taken, because at most one row can come back after LIMIT 1.
        if (_statement.step()) {
          val _tmpStudentId: String
          _tmpStudentId = _statement.getText(_columnIndexOfStudentId)
          val _tmpName: String?
          if (_statement.isNull(_columnIndexOfName)) {
            _tmpName = null
          } else {
            _tmpName = _statement.getText(_columnIndexOfName)
          }
          val _tmpListenName: String?
          if (_statement.isNull(_columnIndexOfListenName)) {
            _tmpListenName = null
          } else {
            _tmpListenName = _statement.getText(_columnIndexOfListenName)
          }
          val _tmpClassId: String
          _tmpClassId = _statement.getText(_columnIndexOfClassId)
          val _tmpClassName: String
          _tmpClassName = _statement.getText(_columnIndexOfClassName)
          val _tmpClassAliase: String
          _tmpClassAliase = _statement.getText(_columnIndexOfClassAliase)
          val _tmpClassListenName: String?
          if (_statement.isNull(_columnIndexOfClassListenName)) {
            _tmpClassListenName = null
          } else {
            _tmpClassListenName = _statement.getText(_columnIndexOfClassListenName)
          }
          val _tmpGradeId: String
          _tmpGradeId = _statement.getText(_columnIndexOfGradeId)
          val _tmpNickName: String?
          if (_statement.isNull(_columnIndexOfNickName)) {
            _tmpNickName = null
          } else {
            _tmpNickName = _statement.getText(_columnIndexOfNickName)
          }
          val _tmpAliase: String?
          if (_statement.isNull(_columnIndexOfAliase)) {
            _tmpAliase = null
          } else {
            _tmpAliase = _statement.getText(_columnIndexOfAliase)
          }
          val _tmpHeadPic: String?
          if (_statement.isNull(_columnIndexOfHeadPic)) {
            _tmpHeadPic = null
          } else {
            _tmpHeadPic = _statement.getText(_columnIndexOfHeadPic)
          }
          val _tmpPadSetting: String?
          if (_statement.isNull(_columnIndexOfPadSetting)) {
            _tmpPadSetting = null
          } else {
            _tmpPadSetting = _statement.getText(_columnIndexOfPadSetting)
          }
          val _tmpChannel: Int
          _tmpChannel = _statement.getLong(_columnIndexOfChannel).toInt()
          _result =
              StudentEntity(_tmpStudentId,_tmpName,_tmpListenName,_tmpClassId,_tmpClassName,_tmpClassAliase,_tmpClassListenName,_tmpGradeId,_tmpNickName,_tmpAliase,_tmpHeadPic,_tmpPadSetting,_tmpChannel)
        } else {
          // error throws IllegalStateException with this message; the finally block below still
          // closes the statement before the exception leaves performBlocking.
          error("The query result was empty, but expected a single row to return a NON-NULL object of type <com.oblenix.face_mobile.db.entity.StudentEntity>.")
        }
        _result
      } finally {
        _statement.close()
      }
    }
  }

  /**
   * Deletes the rows whose studentId is in idList and returns how many were removed. Placeholders
   * are built the same way as in findListById, so an empty list deletes nothing and returns 0.
   */
  public override fun deleteByIds(idList: List<String>): Int {
    val _stringBuilder = StringBuilder()
    _stringBuilder.append("DELETE  FROM studententity where studentId in (")
    val _inputSize = idList.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql = _stringBuilder.toString()
    // Writable and transactional, unlike the read methods, so the delete and the change count come
    // from the same connection inside one transaction.
    return performBlocking(__db, false, true) { _connection ->
      val _statement = _connection.prepare(_sql)
      try {
        var _argIndex = 1
        for (_item: String in idList) {
          _statement.bindText(_argIndex, _item)
          _argIndex++
        }
        // A DELETE yields no rows, so one step runs the whole statement.
        _statement.step()
        // Reads the number of rows changed by the last statement on this connection, so it must
        // come right after step and before any other write. Deleting ["a","b","zz"] when only "a"
        // and "b" are stored returns 2.
        getTotalChangedRows(_connection)
      } finally {
        _statement.close()
      }
    }
  }

  /**
   * Empties the student table in a write transaction and returns nothing; use closes the statement
   * even if step throws. The lambda parameter reuses the name _stmt, so inside the block _stmt is
   * the prepared statement, not the SQL string.
   */
  public override fun deleteAll(): Unit = performBlocking(__db, false, true) { _connection ->
    val _stmt: String = "DELETE  FROM studententity"
    _connection.prepare(_stmt).use { _stmt ->
      _stmt.step()
    }
  }

  public companion object {
    /**
     * Returns an empty list because every mapped column is bound and read directly as text or
     * integer, with no type converter in between.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
