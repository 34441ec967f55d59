/*
 * Implements AttendanceDao on a RoomDatabase with hand-bound SQL. The insert adapter is built once
 * in init and reused for every insert. Each method runs its work through performBlocking, which
 * blocks the caller while it holds a connection. Writes run in a transaction, and the read runs
 * read-only without one. Reading maps every row by column name into an AttStudentEntity. Deleting
 * builds its IN clause at call time, with one placeholder per id.
 */
package com.oblenix.face_mobile.db.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import com.oblenix.face_mobile.db.entity.AttStudentEntity
import kotlin.reflect.KClass

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST")
public class AttendanceDao_Impl(
  __db: RoomDatabase,
) : AttendanceDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfAttStudentEntity: EntityInsertAdapter<AttStudentEntity>
  init {
    this.__db = __db
    // The column list and bind indices must agree: placeholder n takes the value bound at index n.
    // Adding an entity field means changing both.
    this.__insertAdapterOfAttStudentEntity = object : EntityInsertAdapter<AttStudentEntity>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `AttStudentEntity` (`id`,`memberId`,`memberName`,`cardMemberId`,`cardMemberName`,`schoolId`,`schoolName`,`classId`,`className`,`wordDay`,`type`,`pic`,`cardNo`,`cpuNo`,`imei`,`padType`,`padName`,`version`,`clockTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(
        statement: SQLiteStatement,
        entity: AttStudentEntity,
      ) {
        val _tmpId: Long? = entity.id
        // Only id is nullable here. Every other field is bound as text without a null check, so
        // this relies on the entity's non-null String types.
        if (_tmpId == null) {
          statement.bindNull(1)
        } else {
          statement.bindLong(1, _tmpId)
        }
        statement.bindText(2, entity.memberId)
        statement.bindText(3, entity.memberName)
        statement.bindText(4, entity.cardMemberId)
        statement.bindText(5, entity.cardMemberName)
        statement.bindText(6, entity.schoolId)
        statement.bindText(7, entity.schoolName)
        statement.bindText(8, entity.classId)
        statement.bindText(9, entity.className)
        statement.bindText(10, entity.wordDay)
        statement.bindText(11, entity.type)
        statement.bindText(12, entity.pic)
        statement.bindText(13, entity.cardNo)
        statement.bindText(14, entity.cpuNo)
        statement.bindText(15, entity.imei)
        statement.bindText(16, entity.padType)
        statement.bindText(17, entity.padName)
        statement.bindText(18, entity.version)
        statement.bindText(19, entity.clockTime)
      }
    }
  }

  /**
   * The flags are read-only false and transaction true, so the insert is a blocking write done
   * inside a transaction.
   */
  public override fun insertStudentAtt(studentEntity: AttStudentEntity): Unit = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfAttStudentEntity.insert(_connection, studentEntity)
  }

  public override fun getAllStudentAtt(): List<AttStudentEntity> {
    // The limit caps one read at 100 rows. With no ORDER BY, which 100 rows come back is left to
    // SQLite.
    val _sql: String = "SELECT * FROM attstudententity limit 100"
    // Read-only and outside a transaction, unlike the two writes.
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Indices are resolved by name once, before the loop. A missing column throws instead of
        // being read from the wrong position.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMemberId: Int = getColumnIndexOrThrow(_stmt, "memberId")
        val _columnIndexOfMemberName: Int = getColumnIndexOrThrow(_stmt, "memberName")
        val _columnIndexOfCardMemberId: Int = getColumnIndexOrThrow(_stmt, "cardMemberId")
        val _columnIndexOfCardMemberName: Int = getColumnIndexOrThrow(_stmt, "cardMemberName")
        val _columnIndexOfSchoolId: Int = getColumnIndexOrThrow(_stmt, "schoolId")
        val _columnIndexOfSchoolName: Int = getColumnIndexOrThrow(_stmt, "schoolName")
        val _columnIndexOfClassId: Int = getColumnIndexOrThrow(_stmt, "classId")
        val _columnIndexOfClassName: Int = getColumnIndexOrThrow(_stmt, "className")
        val _columnIndexOfWordDay: Int = getColumnIndexOrThrow(_stmt, "wordDay")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfPic: Int = getColumnIndexOrThrow(_stmt, "pic")
        val _columnIndexOfCardNo: Int = getColumnIndexOrThrow(_stmt, "cardNo")
        val _columnIndexOfCpuNo: Int = getColumnIndexOrThrow(_stmt, "cpuNo")
        val _columnIndexOfImei: Int = getColumnIndexOrThrow(_stmt, "imei")
        val _columnIndexOfPadType: Int = getColumnIndexOrThrow(_stmt, "padType")
        val _columnIndexOfPadName: Int = getColumnIndexOrThrow(_stmt, "padName")
        val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
        val _columnIndexOfClockTime: Int = getColumnIndexOrThrow(_stmt, "clockTime")
        val _result: MutableList<AttStudentEntity> = mutableListOf()
        // step() returns false when rows run out, so an empty table yields an empty list.
        while (_stmt.step()) {
          val _item: AttStudentEntity
          val _tmpId: Long?
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null
          } else {
            _tmpId = _stmt.getLong(_columnIndexOfId)
          }
          val _tmpMemberId: String
          _tmpMemberId = _stmt.getText(_columnIndexOfMemberId)
          val _tmpMemberName: String
          _tmpMemberName = _stmt.getText(_columnIndexOfMemberName)
          val _tmpCardMemberId: String
          _tmpCardMemberId = _stmt.getText(_columnIndexOfCardMemberId)
          val _tmpCardMemberName: String
          _tmpCardMemberName = _stmt.getText(_columnIndexOfCardMemberName)
          val _tmpSchoolId: String
          _tmpSchoolId = _stmt.getText(_columnIndexOfSchoolId)
          val _tmpSchoolName: String
          _tmpSchoolName = _stmt.getText(_columnIndexOfSchoolName)
          val _tmpClassId: String
          _tmpClassId = _stmt.getText(_columnIndexOfClassId)
          val _tmpClassName: String
          _tmpClassName = _stmt.getText(_columnIndexOfClassName)
          val _tmpWordDay: String
          _tmpWordDay = _stmt.getText(_columnIndexOfWordDay)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpPic: String
          _tmpPic = _stmt.getText(_columnIndexOfPic)
          val _tmpCardNo: String
          _tmpCardNo = _stmt.getText(_columnIndexOfCardNo)
          val _tmpCpuNo: String
          _tmpCpuNo = _stmt.getText(_columnIndexOfCpuNo)
          val _tmpImei: String
          _tmpImei = _stmt.getText(_columnIndexOfImei)
          val _tmpPadType: String
          _tmpPadType = _stmt.getText(_columnIndexOfPadType)
          val _tmpPadName: String
          _tmpPadName = _stmt.getText(_columnIndexOfPadName)
          val _tmpVersion: String
          _tmpVersion = _stmt.getText(_columnIndexOfVersion)
          val _tmpClockTime: String
          _tmpClockTime = _stmt.getText(_columnIndexOfClockTime)
          // Arguments are positional, so their order must match AttStudentEntity's constructor.
          _item = AttStudentEntity(_tmpId,_tmpMemberId,_tmpMemberName,_tmpCardMemberId,_tmpCardMemberName,_tmpSchoolId,_tmpSchoolName,_tmpClassId,_tmpClassName,_tmpWordDay,_tmpType,_tmpPic,_tmpCardNo,_tmpCpuNo,_tmpImei,_tmpPadType,_tmpPadName,_tmpVersion,_tmpClockTime)
          _result.add(_item)
        }
        _result
      } finally {
        // The statement is closed even when mapping throws, so a failed read does not leave it
        // open.
        _stmt.close()
      }
    }
  }

  public override fun delStudentByIds(idList: MutableList<Long>) {
    val _stringBuilder: StringBuilder = StringBuilder()
    // The SQL is rebuilt per call because the IN list needs one placeholder per id. For ids [4, 7,
    // 9], appendPlaceholders adds three placeholders, giving "in (?,?,?)".
    _stringBuilder.append("DELETE  FROM attstudententity where id in (")
    val _inputSize: Int = idList.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Bind indices start at 1 and follow the list order, filling the placeholders left to
        // right.
        var _argIndex: Int = 1
        for (_item: Long in idList) {
          _stmt.bindLong(_argIndex, _item)
          _argIndex++
        }
        // One step runs the DELETE; it yields no rows to read.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Returns an empty list because every column maps directly to a Long or text, with no type
     * converters involved.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
