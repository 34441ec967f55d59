package com.oblenix.face_mobile

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.oblenix.face_mobile.db.CustomDatabase
import com.oblenix.face_mobile.db.entity.AttStudentEntity
import com.oblenix.face_mobile.db.entity.FaceEntity
import com.oblenix.face_mobile.db.entity.StudentEntity
import com.oblenix.face_mobile.db.entity.UserStudentDefineEntity
import com.oblenix.face_mobile.util.mmkv.KeyValueManager
import com.oblenix.face_mobile.util.mmkv.MmkvUtil
import com.oblenix.face_mobile.util.network.bean.TerminalConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The local database and the settings store. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StorageTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Before
    fun setUp() = TestSupport.setUpHost(context)

    @Test
    fun database_daoQueries_andRepositoryDeletes() = TestSupport.io {
        val repository = TestSupport.repository(context)
        val faces = repository.userFaceDao
        faces.insertAll(mutableListOf(
            FaceEntity(1, "a", "U1", ByteArray(101)),
            FaceEntity(2, "b", "U2", ByteArray(100)),
            FaceEntity(3, "c", "U3", null, failCount = 3),
            FaceEntity(4, "d", "U4", ByteArray(0), failCount = 4),
        ))
        faces.insert(FaceEntity(1, "a", "U9"))
        assertEquals("U1", faces.findUserIdByFaceId(1))
        assertEquals(1L, faces.findSuccessCount())
        assertEquals(2L, faces.findFailCount())
        assertEquals(listOf(1), faces.findAllFace().map { it.faceId })
        assertEquals(listOf(3), faces.findNoRegisterList().map { it.faceId })
        faces.update(FaceEntity(3, "c", "U3", ByteArray(120), failCount = 3))
        assertEquals(listOf(1, 3), faces.findAllFace().map { it.faceId })

        val students = repository.studentDao
        val links = repository.userStuDefineDao
        students.insertAll(listOf(StudentEntity("ST1"), StudentEntity("ST2"), StudentEntity("ST3", name = "李华")))
        links.insertAll(mutableListOf(
            UserStudentDefineEntity("U1", "ST1"), UserStudentDefineEntity("U1", "ST2"), UserStudentDefineEntity("U2", "ST3"),
        ))
        assertEquals(setOf("ST1", "ST2"), students.findListByFamilyUserId("U1").map { it.studentId }.toSet())
        assertEquals(listOf("李华"), students.findListByFamilyUserId("U2").map { it.name })
        assertEquals(2L, links.findCountById("U1"))
        assertEquals(1, links.delByStuId("ST3"))
        assertEquals(1, students.deleteByIds(mutableListOf("ST3", "none")))
        assertEquals(2L, students.findAllCount())
        assertTrue(CustomDatabase.getInstance(context).faceDao().getListByFaceToken(null).isEmpty())

        val att = repository.attDao
        att.insertStudentAtt(AttStudentEntity(memberId = "ST1"))
        att.insertStudentAtt(AttStudentEntity(memberId = "ST2"))
        att.delStudentByIds(mutableListOf(att.getAllStudentAtt().first { it.memberId == "ST1" }.id!!))
        assertEquals(listOf("ST2"), att.getAllStudentAtt().map { it.memberId })

        repository.delAllData()
        assertEquals(0L, students.findAllCount())
        assertTrue(links.findAll().isEmpty())
        assertEquals(2L, faces.findSuccessCount())
        repository.delAllFace()
        assertEquals(0L, faces.findSuccessCount() + faces.findFailCount())
    }

    @Test
    fun settingsStore_keepsValuesAcrossARestart_withDefaults() {
        assertEquals(TerminalConfig(), KeyValueManager.config)
        assertEquals(0, KeyValueManager.cameraId)
        KeyValueManager.config = TerminalConfig("S1", "示例小学")
        KeyValueManager.cameraId = 1
        KeyValueManager.faceActiveRes = "90114"
        val mac = KeyValueManager.mac
        KeyValueManager.init(context)
        assertEquals(TerminalConfig("S1", "示例小学"), KeyValueManager.config)
        assertEquals(1, KeyValueManager.cameraId)
        assertEquals("90114", KeyValueManager.faceActiveRes)
        assertEquals(mac, KeyValueManager.mac)
        assertEquals(mac, KeyValueManager.get("mac"))
        KeyValueManager.faceActiveRes = null
        assertEquals("", KeyValueManager.faceActiveRes)

        assertEquals(context.filesDir.path + "/mmkv", MmkvUtil.init(context))
        MmkvUtil.put("k", "v")
        assertEquals("v", MmkvUtil.get("k"))
        assertEquals("d", MmkvUtil.get("none", "d"))
    }
}
