/*
 * Robolectric tests for licence activation, engine start-up, registering from a photo, live frame
 * recognition and the match flow, run against the stub server and data that TestSupport prepares
 * before each test. Two sample JPEGs come from the stub server's files: photo is the face these
 * tests register, and stranger is one they never register. Only tests that start MainActivity set
 * controller, so only they are torn down. Database and engine calls go through TestSupport.io, and
 * waits go through TestSupport.pump, which returns whether its condition came true within the
 * timeout.
 */
package com.oblenix.face_mobile

import android.content.Context
import android.graphics.BitmapFactory
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.arcsoft.face.FaceEngine
import com.arcsoft.face.FaceFeature
import com.oblenix.face_mobile.db.entity.FaceEntity
import com.oblenix.face_mobile.face.FaceAuthManager
import com.oblenix.face_mobile.face.FaceEngineManager
import com.oblenix.face_mobile.ui.viewmodel.MainViewModel
import com.oblenix.face_mobile.ui.viewmodel.SettingViewModel
import com.oblenix.face_mobile.util.MediaPlayerManager
import com.oblenix.face_mobile.util.mmkv.KeyValueManager
import com.oblenix.face_mobile.util.network.bean.TerminalConfig
import com.oblenix.face_mobile.util.toJson
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File

/** Activation, the engine, live recognition and match handling. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FaceTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val photo = File("stubs/server/data/files/face_u1.jpg").readBytes()
    private val stranger = File("stubs/server/data/files/face_u2.jpg").readBytes()
    /**
     * Stays null unless startSynced ran, which tells tearDown whether an activity and camera exist
     * to release.
     */
    private var controller: ActivityController<MainActivity>? = null

    @Before
    fun setUp() = TestSupport.setUpHost(context)

    @After
    fun tearDown() {
        // The activity is destroyed before the camera is shut down, the same order AppStart uses.
        controller?.let {
            it.pause().stop().destroy()
            TestSupport.shutDownCamera(context)
        }
    }

    /** Starts the app and syncs the server's sample data, as the drawer's button does. */
    private fun startSynced(): MainActivity {
        // setup() takes the activity through create, start and resume, so the screen, the view
        // models and the background tasks are all live.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller!!.get()
        val settingViewModel = ViewModelProvider(activity)[SettingViewModel::class.java]
        // syncAllData returns before the data is stored. The poll waits for the three students of
        // the sample data; if they have not arrived within 5 s, assertTrue fails.
        settingViewModel.syncAllData()
        val studentDao = settingViewModel.roomRepository.studentDao
        assertTrue(TestSupport.pump(5000) { TestSupport.io { studentDao.findAllCount() } == 3L })
        return activity
    }

    /** The picture as a camera frame in NV21. */
    private fun nv21(jpeg: ByteArray): Triple<ByteArray, Int, Int> {
        val bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size)
        // and 1.inv() clears the lowest bit, so an odd size drops one row or column: 301 becomes
        // 300. 4:2:0 chroma needs even dimensions.
        val w = bitmap.width and 1.inv()
        val h = bitmap.height and 1.inv()
        // getPixels uses stride w, so a dropped last column is simply left out.
        val pixels = IntArray(w * h).also { bitmap.getPixels(it, 0, w, 0, 0, w, h) }
        val frame = ByteArray(w * h * 3 / 2)
        for (y in 0 until h) for (x in 0 until w) {
            val c = pixels[y * w + x]
            val r = c shr 16 and 255
            val g = c shr 8 and 255
            val b = c and 255
            // BT.601 integer luma in studio range: black gives 16 and white gives 235.
            frame[y * w + x] = (((66 * r + 129 * g + 25 * b + 128) shr 8) + 16).toByte()
            if (y % 2 == 0 && x % 2 == 0) {
                // Each chroma row is w bytes and holds w/2 V,U pairs, and x is even here. In a 4x2
                // frame, pixel (2,0) writes to index 8+0+2=10.
                val i = w * h + y / 2 * w + x
                // NV21 stores V (Cr) first and U (Cb) second, which is the difference from NV12.
                frame[i] = (((112 * r - 94 * g - 18 * b + 128) shr 8) + 128).toByte()
                frame[i + 1] = (((-38 * r - 74 * g + 112 * b + 128) shr 8) + 128).toByte()
            }
        }
        return Triple(frame, w, h)
    }

    /**
     * Reads what the stub server recorded for one kind of request, one line each; it is empty
     * until the first request arrives.
     */
    private fun lines(name: String) = TestSupport.received(name).takeIf { it.exists() }?.readLines().orEmpty()

    /**
     * With an empty config, the stored result is the missing-code message. With keys, the stub
     * licence server's refusal code is stored as a string and checkActive stays false. A fresh
     * SettingViewModel's init then reads that stored result into activeRes.
     */
    @Test
    fun activation_storesWhyItRefuses_andTheLicenceStaysInForce() {
        KeyValueManager.config = TerminalConfig()
        FaceAuthManager.activeOnLine()
        assertEquals("激活码不存在,无法激活", KeyValueManager.faceActiveRes)
        KeyValueManager.config = TerminalConfig("S1", "学校", "key", "app", "sdk")
        FaceAuthManager.activeOnLine()
        assertEquals(FaceEngine.ERR_ACTIVATION_REFUSED.toString(), KeyValueManager.faceActiveRes)
        assertFalse(FaceAuthManager.checkActive())
        val settingViewModel = SettingViewModel(TestSupport.repository(context))
        settingViewModel.init()
        assertEquals(FaceEngine.ERR_ACTIVATION_REFUSED.toString(), settingViewModel.activeRes.value)
    }

    @Test
    fun engineStart_loadsTheStoredFeatures() {
        val repository = TestSupport.repository(context)
        // FaceEngineManager is given a MainViewModel before init, just as the running app has one
        // injected at start (see MainActivityTest).
        FaceEngineManager.mainViewModel = MainViewModel(repository)
        TestSupport.io { FaceEngineManager.init() }
        val feature = TestSupport.io { FaceEngineManager.registerJpeg(photo, 1) }!!
        TestSupport.io {
            repository.userFaceDao.insertAll(mutableListOf(FaceEntity(1, "u1", "U1", feature), FaceEntity(2, "u2", "U2")))
        }
        // Destroying and re-initialising shows that the features come back from the database
        // rather than from engine memory. The face without a feature is left out, so the count is
        // 1, and a search finds the entity's id 1.
        FaceEngineManager.destroy()
        TestSupport.io { FaceEngineManager.init() }
        assertEquals(1, FaceEngineManager.faceEngine.faceCount)
        val found = FaceEngineManager.faceEngine.searchFaceFeature(FaceFeature().apply { featureData = feature })
        assertEquals(1, found.faceFeatureInfo.searchId)
    }

    @Test
    fun registerFromPhoto_addsAFeature_andRejectsBadInput() {
        FaceEngineManager.mainViewModel = MainViewModel(TestSupport.repository(context))
        TestSupport.io { FaceEngineManager.init() }
        // registerJpeg returns the feature bytes and adds them to the engine under the id given,
        // so the search below returns 7.
        val feature = FaceEngineManager.registerJpeg(photo, 7)!!
        assertTrue(feature.size > 100)
        val found = FaceEngineManager.faceEngine.searchFaceFeature(FaceFeature().apply { featureData = feature })
        assertEquals(7, found.faceFeatureInfo.searchId)
        // Four inputs must give null: a 162x10 frame, a buffer shorter than 160*200*3, a uniform
        // frame and null data. A JPEG that cannot be decoded throws. The face count staying at 1
        // shows that none of them added a face.
        assertNull(FaceEngineManager.registerBgr24(8, ByteArray(162 * 10 * 3), 162, 10))
        assertNull(FaceEngineManager.registerBgr24(8, ByteArray(10), 160, 200))
        assertNull(FaceEngineManager.registerBgr24(8, ByteArray(160 * 200 * 3) { 100 }, 160, 200))
        assertNull(FaceEngineManager.registerBgr24(8, null, 160, 200))
        assertThrows(Exception::class.java) { FaceEngineManager.registerJpeg(ByteArray(10), 9) }
        assertEquals(1, FaceEngineManager.faceEngine.faceCount)
    }

    /**
     * The known face, seen in three frames in a row, yields one drawn box and a single
     * announcement. A blank frame then marks the face as gone, and the stranger's frames announce
     * nothing. The extra second of pumping catches any late second announcement before the count
     * is checked.
     */
    @Test
    fun liveRecognition_reachesFaceSuccessOncePerAppearance_notForAStranger() {
        startSynced()
        TestSupport.io {
            FaceEngineManager.init()
            FaceEngineManager.registerJpeg(photo, 1)
        }
        val (known, w, h) = nv21(photo)
        val (other, w2, h2) = nv21(stranger)
        // Frames are fed only after the camera has produced a transformer for the overlay.
        assertTrue(TestSupport.pump(5000) { FaceEngineManager.rgbRectTransformer != null })
        repeat(3) { FaceEngineManager.detectFaces(known, w, h) }
        assertEquals(1, FaceEngineManager.faceRectView.drawInfoList.size)
        FaceEngineManager.detectFaces(ByteArray(w * h * 3 / 2), w, h)
        repeat(3) { FaceEngineManager.detectFaces(other, w2, h2) }
        assertTrue(TestSupport.pump(3000) { lines("speech.jsonl").isNotEmpty() })
        TestSupport.pump(1000)
        assertEquals(1, lines("speech.jsonl").size)
        assertTrue(lines("speech.jsonl")[0].contains("\"ST001\""))
    }

    /**
     * One match on face 1 goes through each linked student in turn. Each student gets a banner, a
     * saved record with the picture path, school name and version, and a voice line of the form
     * "class,name"; the member ids go out in a single speech request. A second match within 60 s
     * is announced from the voice files on disk and saves no record. The banner clears later, and
     * a failed voice download is logged without reaching the crash handler.
     */
    @Test
    fun matchHandling_announcesRecordsAndShowsEachStudent() {
        val activity = startSynced()
        val viewModel = ViewModelProvider(activity)[MainViewModel::class.java]
        val attDao = viewModel.roomRepository.attDao
        // Records saved so far: still stored, or already uploaded by the upload task.
        fun records() = TestSupport.io { attDao.getAllStudentAtt() }.map { it.toJson() } +
            lines("up-stu-att.jsonl").flatMap { JsonParser.parseString(it).asJsonArray.map { row -> row.toString() } }
        // The match stores this frame; each record's pic then points under /terminal/.
        viewModel.cameraPic = photo
        val banners = mutableListOf<String>()
        // Polling sees the same banner many times, so only a change of name is added; the list
        // ends up holding each name shown, in order.
        fun watch() = viewModel.userInfo.value?.name?.let { if (banners.lastOrNull() != it) banners.add(it) }
        viewModel.faceSuccess(1)
        // watch() runs on every poll, so no banner shown during the 9 s wait is missed.
        assertTrue(TestSupport.pump(9000) { watch(); banners.size == 2 && records().size == 2 })
        assertEquals(listOf("张小明", "张小红"), banners)
        assertEquals(1, lines("speech.jsonl").size)
        // Both students' member ids go out in one speech request, in order.
        assertTrue(lines("speech.jsonl")[0].contains("[\"ST001\",\"ST002\"]"))
        assertEquals(listOf("一年级一班,张小明", "二年级一班,张小红"), lines("tts-file.txt"))
        records().forEach {
            assertTrue(it, it.contains("\"pic\":\"/terminal/") && it.contains("\"schoolName\":\"示例小学\"") &&
                it.contains("\"version\":\"1.0\""))
        }

        // Within 60 s: announced again from the files on disk, no new record.
        viewModel.faceSuccess(1)
        // The second match adds one speech request but no new voice line and no record: its voices
        // come from the files under filesDir/tts, named after the class and student.
        assertTrue(TestSupport.pump(3000) { lines("speech.jsonl").size == 2 })
        TestSupport.pump(4000)
        assertEquals(2, lines("tts-file.txt").size)
        assertEquals(2, records().size)
        // mediaPlayer is private to MediaPlayerManager, so reflection is used to reach it. The
        // last file played is the second student's, and its state may already be
        // PLAYBACK_COMPLETED.
        val player = MediaPlayerManager::class.java.getDeclaredField("mediaPlayer")
            .apply { isAccessible = true }.get(MediaPlayerManager) as android.media.MediaPlayer
        val voice = File(context.filesDir, "tts/二年级一班,张小红.wav")
        assertEquals(DataSource.toDataSource(voice.path), shadowOf(player).dataSource)
        assertTrue(shadowOf(player).state in setOf(ShadowMediaPlayer.State.STARTED, ShadowMediaPlayer.State.PLAYBACK_COMPLETED))
        // The banner clears 5 s after the last student.
        assertTrue(TestSupport.pump(15_000) { viewModel.userInfo.value == null })

        // A voice download that fails is logged; nothing reaches the crash handler.
        val crashes = mutableListOf<Throwable>()
        // Exceptions from background threads are sent to the crash list during the download.
        // finally restores the handler and the server address so that later tests use the normal
        // server.
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes.add(e) }
        // Under the /gone path the voice download fails, which is what this part checks.
        System.setProperty("api.base", TestSupport.server.base() + "/gone")
        try {
            viewModel.speak("三年级一班,李华")
            TestSupport.pump(2000)
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
            System.setProperty("api.base", TestSupport.server.base())
        }
        assertEquals(emptyList<Throwable>(), crashes)
        // A failed download leaves no .wav behind, so a later announcement will not play a broken
        // file.
        assertFalse(File(context.filesDir, "tts/三年级一班,李华.wav").exists())
    }
}
