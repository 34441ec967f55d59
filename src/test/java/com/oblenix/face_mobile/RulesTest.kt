package com.oblenix.face_mobile

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import androidx.test.core.app.ApplicationProvider
import com.arcsoft.face.FaceInfo
import com.oblenix.face_mobile.db.entity.StudentEntity
import com.oblenix.face_mobile.face.FaceEngineManager
import com.oblenix.face_mobile.face.util.FaceRectTransformer
import com.oblenix.face_mobile.face.util.ImageUtil
import com.oblenix.face_mobile.ui.viewmodel.MainViewModel
import com.oblenix.face_mobile.util.mmkv.KeyValueManager
import com.oblenix.face_mobile.util.network.bean.TerminalConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayOutputStream

/** The rules that the jobs rest on. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RulesTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val viewModel by lazy { MainViewModel(TestSupport.repository(context)) }

    @Before
    fun setUp() = TestSupport.setUpHost(context)

    @Test
    fun coverSpeakTxt_fallsBackFromListenNamesToNames() {
        fun student(name: String?, listenName: String?, classListenName: String?, classAliase: String) =
            StudentEntity("1", name = name, listenName = listenName, className = "一年级一班",
                classAliase = classAliase, classListenName = classListenName)
        assertEquals("一年级,明明", viewModel.coverSpeakTxt(student("张小明", "明明", "一年级", "一(1)班")))
        assertEquals("一(1)班,张小明", viewModel.coverSpeakTxt(student("张小明", "", null, "一(1)班")))
        assertEquals("一年级一班,张小明", viewModel.coverSpeakTxt(student("张小明", null, "", "")))
        assertEquals("一年级一班,", viewModel.coverSpeakTxt(student(null, null, "", "")))
    }

    @Test
    fun keepMaxFace_keepsTheFirstWidestFace() {
        @Suppress("UNCHECKED_CAST")
        val faces = FaceEngineManager::class.java.getDeclaredField("faceInfoList")
            .apply { isAccessible = true }.get(FaceEngineManager) as MutableList<FaceInfo>
        fun face(width: Int) = FaceInfo().apply { rect.set(0, 0, width, 10) }
        val widest = face(30)
        faces.clear()
        faces.addAll(listOf(face(10), widest, face(30), face(20)))
        FaceEngineManager.keepMaxFace()
        assertEquals(1, faces.size)
        assertSame(widest, faces[0])
        faces.clear()
    }

    @Test
    fun faceRectTransformer_rotatesScalesAndMirrors() {
        val face = Rect(0, 0, 64, 48)
        fun map(orientation: Int, w: Int, h: Int, mirror: Boolean = false, horizontal: Boolean = false, vertical: Boolean = false) =
            FaceRectTransformer(640, 480, w, h, orientation, 0, mirror, horizontal, vertical).adjustRect(face)
        assertEquals(Rect(0, 0, 128, 96), map(0, 1280, 960))
        assertEquals(Rect(432, 0, 480, 64), map(90, 480, 640))
        assertEquals(Rect(576, 432, 640, 480), map(180, 640, 480))
        assertEquals(Rect(0, 576, 48, 640), map(270, 480, 640))
        assertEquals(Rect(576, 0, 640, 48), map(0, 640, 480, mirror = true))
        assertEquals(Rect(0, 0, 64, 48), map(0, 640, 480, mirror = true, horizontal = true))
        assertEquals(Rect(0, 432, 64, 480), map(0, 640, 480, vertical = true))
    }

    @Test
    fun jpegToScaledBitmap_fitsWithinTheBoundsKeepingTheAspect() {
        fun jpeg(w: Int, h: Int) = ByteArrayOutputStream().also {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }.toByteArray()
        val wide = ImageUtil.jpegToScaledBitmap(jpeg(400, 200), 200, 200)
        assertEquals(200 to 100, wide.width to wide.height)
        val tall = ImageUtil.jpegToScaledBitmap(jpeg(300, 600), 200, 200)
        assertEquals(100 to 200, tall.width to tall.height)
        val small = ImageUtil.jpegToScaledBitmap(jpeg(80, 60), 200, 200)
        assertEquals(80 to 60, small.width to small.height)
        assertThrows(Exception::class.java) { ImageUtil.jpegToScaledBitmap(ByteArray(8), 200, 200) }
    }

    @Test
    fun coverPicPath_emptyWithoutAFrame_elseADatedPathHeldWithTheFrame() {
        assertEquals("", viewModel.coverPicPath())
        KeyValueManager.config = TerminalConfig("S001")
        val frame = byteArrayOf(1, 2)
        viewModel.cameraPic = frame
        val path = viewModel.coverPicPath()
        assertTrue(path, Regex("terminal/\\d{6}/S001/\\d{10}\\.jpg").matches(path))
        assertSame(frame, viewModel.picMap[path])
    }
}
