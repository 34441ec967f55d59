/*
 * Implements UserFaceDao against SQLite through prepared statements. An insert adapter and an
 * update adapter bind a FaceEntity's seven columns, and each query method prepares its SQL, steps
 * through the rows and maps them back to FaceEntity. Writes run in a write transaction via
 * performBlocking, while reads run read-only without one. The queries sort faces by featureData
 * length: null or empty means no features yet, and more than 100 bytes means usable. Every
 * statement is closed in a finally block, whether the block finishes or throws.
 */
package com.oblenix.face_mobile.db.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import com.oblenix.face_mobile.db.entity.FaceEntity
import kotlin.reflect.KClass

@Suppress("CLASS_NAME_INCORRECTLY_ESCAPED")
class UserFaceDao_Impl(
  private val __db: RoomDatabase,
) : UserFaceDao {
  // A faceId of 0 is turned into NULL so SQLite assigns the key.
  private val __insertAdapterOfFaceEntity: EntityInsertAdapter<FaceEntity> = object : EntityInsertAdapter<FaceEntity>() {
    // OR IGNORE silently drops a row that breaks a constraint, so insert and insertAll give no
    // sign when nothing was written.
    protected override fun createQuery(): String = "INSERT OR IGNORE INTO `FaceEntity` (`faceId`,`faceUrl`,`userId`,`featureData`,`registerTime`,`failCount`,`failDes`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

    // Positions must match the column order in createQuery. featureData is bound as a blob and
    // registerTime as a 64-bit integer, each as NULL when absent.
    protected override fun bind(statement: SQLiteStatement, entity: FaceEntity) {
      statement.bindLong(1, entity.faceId.toLong())
      statement.bindText(2, entity.faceUrl)
      statement.bindText(3, entity.userId)
      val _tmpFeatureData: ByteArray? = entity.featureData
      if (_tmpFeatureData == null) {
        statement.bindNull(4)
      } else {
        statement.bindBlob(4, _tmpFeatureData)
      }
      val _tmpRegisterTime: Long? = entity.registerTime
      if (_tmpRegisterTime == null) {
        statement.bindNull(5)
      } else {
        statement.bindLong(5, _tmpRegisterTime)
      }
      // failCount is stored as an integer; findNoRegisterList filters on it with failCount<=3.
      statement.bindLong(6, entity.failCount.toLong())
      val _tmpFailDes: String? = entity.failDes
      if (_tmpFailDes == null) {
        statement.bindNull(7)
      } else {
        statement.bindText(7, _tmpFailDes)
      }
    }
  }

  /**
   * Updates the row whose faceId equals the entity's faceId. Position 1 sets faceId to that same
   * value, so the key never changes through this adapter. OR IGNORE skips an update that would
   * break a constraint.
   */
  private val __updateAdapterOfFaceEntity: EntityDeleteOrUpdateAdapter<FaceEntity> = object : EntityDeleteOrUpdateAdapter<FaceEntity>() {
    protected override fun createQuery(): String = "UPDATE OR IGNORE `FaceEntity` SET `faceId` = ?,`faceUrl` = ?,`userId` = ?,`featureData` = ?,`registerTime` = ?,`failCount` = ?,`failDes` = ? WHERE `faceId` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: FaceEntity) {
      statement.bindLong(1, entity.faceId.toLong())
      statement.bindText(2, entity.faceUrl)
      statement.bindText(3, entity.userId)
      val _tmpFeatureData: ByteArray? = entity.featureData
      if (_tmpFeatureData == null) {
        statement.bindNull(4)
      } else {
        statement.bindBlob(4, _tmpFeatureData)
      }
      val _tmpRegisterTime: Long? = entity.registerTime
      if (_tmpRegisterTime == null) {
        statement.bindNull(5)
      } else {
        statement.bindLong(5, _tmpRegisterTime)
      }
      statement.bindLong(6, entity.failCount.toLong())
      val _tmpFailDes: String? = entity.failDes
      if (_tmpFailDes == null) {
        statement.bindNull(7)
      } else {
        statement.bindText(7, _tmpFailDes)
      }
      // Uses the same faceId as position 1, here only to select the target row.
      statement.bindLong(8, entity.faceId.toLong())
    }
  }

  public override fun insert(userFaceEntity: FaceEntity): Unit = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfFaceEntity.insert(_connection, userFaceEntity)
  }

  /**
   * All rows go through one transaction. With IGNORE, a conflicting row is skipped on its own
   * while the other rows are still written.
   */
  public override fun insertAll(list: MutableList<FaceEntity>): Unit = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfFaceEntity.insert(_connection, list)
  }

  /**
   * handle returns the number of rows changed, but the value is discarded here. Updating a faceId
   * that has no row changes nothing and reports nothing.
   */
  public override fun update(userFaceEntity: FaceEntity): Unit = performBlocking(__db, false, true) { _connection ->
    __updateAdapterOfFaceEntity.handle(_connection, userFaceEntity)
  }

  /**
   * Reads column 0 of the first row that matches.
   */
  public override fun findUserIdByFaceId(faceId: Int): String {
    val _sql: String = "SELECT userId FROM faceentity where faceId=? "
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, faceId.toLong())
        val _result: String
        if (_stmt.step()) {
          _result = _stmt.getText(0)
        } else {
          // No match throws IllegalStateException rather than returning null, because the declared
          // return type is a non-null String. Callers must pass a faceId that exists.
          error("The query result was empty, but expected a single row to return a NON-NULL object of type <kotlin.String>.")
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * length() of a NULL blob is NULL, which fails the <=0 test, so the explicit "is null" clause is
   * what counts missing data. An empty blob has length 0 and is caught by the first test.
   */
  public override fun findFailCount(): Long {
    val _sql: String = "SELECT count(*) FROM faceentity where  length(featureData)<=0  or featureData is null"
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
   * Counts rows whose blob is longer than 100 bytes: 101 bytes counts and exactly 100 does not.
   * Rows with 1 to 100 bytes fall into neither this count nor findFailCount.
   */
  public override fun findSuccessCount(): Long {
    val _sql: String = "SELECT count(*) FROM faceentity where length(featureData)>100 "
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
   * Loads each face with a usable feature blob. featureData, registerTime and failDes may be NULL
   * in the table and map to null; the other columns are read directly.
   */
  public override fun findAllFace(): List<FaceEntity> {
    val _sql: String = "SELECT * FROM faceentity where length(featureData)>100 "
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfFaceId: Int = getColumnIndexOrThrow(_stmt, "faceId")
        val _columnIndexOfFaceUrl: Int = getColumnIndexOrThrow(_stmt, "faceUrl")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfFeatureData: Int = getColumnIndexOrThrow(_stmt, "featureData")
        val _columnIndexOfRegisterTime: Int = getColumnIndexOrThrow(_stmt, "registerTime")
        val _columnIndexOfFailCount: Int = getColumnIndexOrThrow(_stmt, "failCount")
        val _columnIndexOfFailDes: Int = getColumnIndexOrThrow(_stmt, "failDes")
        val _result: MutableList<FaceEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: FaceEntity
          val _tmpFaceId: Int
          // faceId and failCount come back as 64-bit values and are narrowed to Int, mirroring how
          // they were widened on bind.
          _tmpFaceId = _stmt.getLong(_columnIndexOfFaceId).toInt()
          val _tmpFaceUrl: String
          _tmpFaceUrl = _stmt.getText(_columnIndexOfFaceUrl)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpFeatureData: ByteArray?
          if (_stmt.isNull(_columnIndexOfFeatureData)) {
            _tmpFeatureData = null
          } else {
            _tmpFeatureData = _stmt.getBlob(_columnIndexOfFeatureData)
          }
          val _tmpRegisterTime: Long?
          if (_stmt.isNull(_columnIndexOfRegisterTime)) {
            _tmpRegisterTime = null
          } else {
            _tmpRegisterTime = _stmt.getLong(_columnIndexOfRegisterTime)
          }
          val _tmpFailCount: Int
          _tmpFailCount = _stmt.getLong(_columnIndexOfFailCount).toInt()
          val _tmpFailDes: String?
          if (_stmt.isNull(_columnIndexOfFailDes)) {
            _tmpFailDes = null
          } else {
            _tmpFailDes = _stmt.getText(_columnIndexOfFailDes)
          }
          _item = FaceEntity(_tmpFaceId,_tmpFaceUrl,_tmpUserId,_tmpFeatureData,_tmpRegisterTime,_tmpFailCount,_tmpFailDes)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Uses the same row mapping as findAllFace, but selects rows that still lack feature data and
   * whose failCount is 3 or less. An empty table yields an empty list.
   */
  public override fun findNoRegisterList(): List<FaceEntity> {
    val _sql: String = "SELECT * FROM faceentity where  (length(featureData)<=0  or featureData is null) and failCount<=3"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfFaceId: Int = getColumnIndexOrThrow(_stmt, "faceId")
        val _columnIndexOfFaceUrl: Int = getColumnIndexOrThrow(_stmt, "faceUrl")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfFeatureData: Int = getColumnIndexOrThrow(_stmt, "featureData")
        val _columnIndexOfRegisterTime: Int = getColumnIndexOrThrow(_stmt, "registerTime")
        val _columnIndexOfFailCount: Int = getColumnIndexOrThrow(_stmt, "failCount")
        val _columnIndexOfFailDes: Int = getColumnIndexOrThrow(_stmt, "failDes")
        val _result: MutableList<FaceEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: FaceEntity
          val _tmpFaceId: Int
          _tmpFaceId = _stmt.getLong(_columnIndexOfFaceId).toInt()
          val _tmpFaceUrl: String
          _tmpFaceUrl = _stmt.getText(_columnIndexOfFaceUrl)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpFeatureData: ByteArray?
          if (_stmt.isNull(_columnIndexOfFeatureData)) {
            _tmpFeatureData = null
          } else {
            _tmpFeatureData = _stmt.getBlob(_columnIndexOfFeatureData)
          }
          val _tmpRegisterTime: Long?
          if (_stmt.isNull(_columnIndexOfRegisterTime)) {
            _tmpRegisterTime = null
          } else {
            _tmpRegisterTime = _stmt.getLong(_columnIndexOfRegisterTime)
          }
          val _tmpFailCount: Int
          _tmpFailCount = _stmt.getLong(_columnIndexOfFailCount).toInt()
          val _tmpFailDes: String?
          if (_stmt.isNull(_columnIndexOfFailDes)) {
            _tmpFailDes = null
          } else {
            _tmpFailDes = _stmt.getText(_columnIndexOfFailDes)
          }
          _item = FaceEntity(_tmpFaceId,_tmpFaceUrl,_tmpUserId,_tmpFeatureData,_tmpRegisterTime,_tmpFailCount,_tmpFailDes)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Clears the whole face table in one write transaction and does not report how many rows went.
   */
  public override fun deleteAll(): Unit {
    val _sql: String = "DELETE  FROM faceentity"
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
     * Empty because ByteArray, Long, Int and String columns all map to native SQLite types, so no
     * type converter is needed.
     */
    public val requiredConverters: List<KClass<*>>
      get() = emptyList()
  }
}
