/*
 * Robolectric tests that drive MainActivity end to end against the stub server: start-up wiring,
 * the banner, the drawer's figures, sync, camera choice, app update, the background upload and
 * registration tasks, back-press exit and shutdown. The activity, root and view-model getters look
 * things up again on each use, so after a restart they follow the new activity. start() runs the
 * full lifecycle and then pumps 500 ms so the first composition and the start-up jobs get going.
 * tearDown always shuts the camera down, after destroying the activity if there is one.
 */
package com.oblenix.face_mobile

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.arcsoft.face.FaceEngine
import com.oblenix.face_mobile.db.entity.AttStudentEntity
import com.oblenix.face_mobile.db.entity.FaceEntity
import com.oblenix.face_mobile.db.entity.StudentEntity
import com.oblenix.face_mobile.face.FaceEngineManager
import com.oblenix.face_mobile.ui.viewmodel.MainViewModel
import com.oblenix.face_mobile.ui.viewmodel.SettingViewModel
import com.oblenix.face_mobile.ui.viewmodel.ShowUserInfo
import com.oblenix.face_mobile.util.MediaPlayerManager
import com.oblenix.face_mobile.util.mmkv.KeyValueManager
import com.oblenix.face_mobile.util.network.bean.TerminalConfig
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The jobs that start in MainActivity: start, screen, drawer, sync, camera, update, tasks, back, shutdown. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainActivityTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private var controller: ActivityController<MainActivity>? = null
    /**
     * Valid only after start(); until then controller is null and !! throws.
     */
    private val activity get() = controller!!.get()
    private val root get() = activity.window.decorView
    /**
     * ViewModelProvider(activity) returns the activity-scoped instances the running screen uses,
     * so the assertions see the live state.
     */
    private val mainViewModel get() = ViewModelProvider(activity)[MainViewModel::class.java]
    private val settingViewModel get() = ViewModelProvider(activity)[SettingViewModel::class.java]
    private val photo = File("stubs/server/data/files/face_u1.jpg").readBytes()

    @Before
    fun setUp() = TestSupport.setUpHost(context)

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        TestSupport.shutDownCamera(context)
    }

    private fun start() {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        TestSupport.pump(500)
    }

    private fun texts() = TestSupport.screenTexts(root)

    /**
     * Reads what the stub server recorded for one kind of request, one line each; it is empty if
     * nothing has arrived.
     */
    private fun receivedLines(name: String) =
        TestSupport.received(name).takeIf { it.exists() }?.readLines().orEmpty()

    /**
     * At start-up, FaceEngineManager gets the activity's MainViewModel and both view models share
     * one repository. The face-sync, attendance-upload and photo-upload jobs are running, and the
     * camera permission is requested even though storage was already granted. Without keys, the
     * activation loop stores and shows the missing-code message.
     */
    @Test
    fun start_injectsViewModels_runsTasks_requestsPermissions_andActivationLoop() {
        // The crash reporter's MAC was read from the store at app start, so it is kept there.
        assertTrue(KeyValueManager.get("mac")!!.isNotEmpty())
        // Storage granted before: the camera is still asked for.
        shadowOf(context as Application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        start()
        assertTrue(FaceEngineManager.mainViewModel === mainViewModel)
        assertTrue(mainViewModel.roomRepository === settingViewModel.roomRepository)
        listOf(mainViewModel.syncFaceJob, mainViewModel.upAttJob, mainViewModel.upPicJob).forEach {
            assertTrue(it!!.isActive)
        }
        // Robolectric records the last permission request, and CAMERA must be among the
        // permissions asked for.
        assertTrue(shadowOf(activity).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.CAMERA))
        // The activation loop refuses without keys and shows why after its first pass.
        assertTrue(TestSupport.pump(12_000) { settingViewModel.activeRes.value == "激活码不存在,无法激活" })
        // The message is kept in the store as well as shown, so it is still there after a restart.
        assertEquals("激活码不存在,无法激活", KeyValueManager.faceActiveRes)
    }

    @Test
    fun mainScreen_showsAndClearsTheBanner() {
        start()
        mainViewModel.userInfo.value = ShowUserInfo("张小明")
        // If the assertion fails, its message prints the texts found, to help explain what went
        // wrong.
        assertTrue(texts().toString(), TestSupport.pump(2000) { "张小明" in texts() })
        mainViewModel.userInfo.value = null
        assertTrue(TestSupport.pump(2000) { "张小明" !in texts() })
    }

    @Test
    fun drawer_showsTheFiguresAndActivationResult() {
        val repository = TestSupport.repository(context)
        TestSupport.io {
            repository.studentDao.insertAll(listOf(StudentEntity("ST1"), StudentEntity("ST2")))
            repository.userFaceDao.insertAll(mutableListOf(
                FaceEntity(1, "a", "U1", ByteArray(120)),
                FaceEntity(2, "b", "U2", null),
                FaceEntity(3, "c", "U3", ByteArray(50)),
            ))
        }
        // The config with keys is set before start so that the activation loop tries the stub
        // licence server.
        KeyValueManager.config = TerminalConfig("S9", "测试学校", "key", "app", "sdk")
        start()
        assertTrue(TestSupport.pump(3000) { "学校: 测试学校" in texts() })
        val shown = texts()
        assertTrue(shown.toString(), "学生人数: 2" in shown)
        // With two students and three faces seeded, the figures read 2, 1 and 1, in the order the
        // drawer prints them.
        assertTrue(shown.toString(), "人脸同步: 2 / 1 / 1" in shown)
        // With keys the licence server's refusal code is stored and shown.
        val refusal = "激活结果: ${FaceEngine.ERR_ACTIVATION_REFUSED}"
        assertTrue(texts().toString(), TestSupport.pump(12_000) { refusal in texts() })
        KeyValueManager.config = TerminalConfig()
        settingViewModel.init()
        // dbInfoItem prints "未绑定" only for a null DbInfoData, so with an empty config init must
        // publish null.
        assertTrue(TestSupport.pump(3000) { "学校: 未绑定" in texts() })
    }

    @Test
    fun syncAllData_storesTheServersData_andToastsARefusal() {
        start()
        TestSupport.click(root, "同步")
        // This is checked before any pumping, so the loading flag has to be set as part of the
        // click itself.
        assertTrue(settingViewModel.syncUserLoading.value)
        assertTrue(TestSupport.pump(5000) { "学校: 示例小学" in texts() })
        val repository = settingViewModel.roomRepository
        assertEquals("S001", KeyValueManager.config.schoolId)
        assertEquals(3L, TestSupport.io { repository.studentDao.findAllCount() })
        // U1 appears twice, so one user can be linked to two students; the match flow in FaceTest
        // relies on this.
        assertEquals(listOf("U1", "U1", "U2"), TestSupport.io { repository.userStuDefineDao.findAll() }.map { it.userId }.sorted())
        assertEquals(2, TestSupport.io { repository.userFaceDao.findNoRegisterList() }.size)
        assertTrue(texts().contains("学生人数: 3"))
        assertFalse(settingViewModel.syncUserLoading.value)

        // Once refused, the server's message is shown after "获取信息失败:", and the loading flag still
        // drops back to false.
        TestSupport.server.refuse("get-all-data", "维护中")
        TestSupport.click(root, "同步")
        assertTrue(TestSupport.pump(5000) { ShadowToast.getTextOfLatestToast() == "获取信息失败:维护中" })
        assertTrue(TestSupport.pump(2000) { !settingViewModel.syncUserLoading.value })
    }

    @Test
    fun cameraChoice_rebindsTheCamera_andIsKeptAcrossARestart() {
        start()
        // The front camera (0) is the default. Choosing 后置 rebinds to 1, stores the choice, and a
        // new activity reads it back.
        assertTrue(TestSupport.pump(5000) { FaceEngineManager.rgbRectTransformer?.cameraId == 0 })
        TestSupport.click(root, "后置")
        assertTrue(TestSupport.pump(5000) { FaceEngineManager.rgbRectTransformer?.cameraId == 1 })
        assertEquals(1, KeyValueManager.cameraId)
        // A new controller means a new activity, so the getters below resolve the fresh view
        // models.
        controller!!.pause().stop().destroy()
        start()
        assertEquals(1, mainViewModel.cameraId.value)
    }

    @Test
    fun appUpdate_downloadsAndInstallsANewerApk_orToastsUpToDate() {
        start()
        TestSupport.click(root, "检查更新")
        var install: Intent? = null
        assertTrue(TestSupport.pump(5000) {
            // nextStartedActivity removes the intent from Robolectric's queue, so the first
            // ACTION_VIEW intent found is kept in install rather than lost on the next poll.
            install = shadowOf(activity).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW } ?: install
            install != null
        })
        assertEquals("application/vnd.android.package-archive", install!!.type)
        // The APK is downloaded to cacheDir/appupdate.apk and must match the served file byte for
        // byte.
        assertArrayEquals(File("stubs/server/data/files/app.apk").readBytes(),
            File(activity.cacheDir, "appupdate.apk").readBytes())

        // With the server's version-info.json moved aside, the check ends in the up-to-date toast.
        // finally puts the file back for the other tests.
        TestSupport.dataDir.resolve("version-info.json").toFile().renameTo(File(TestSupport.dataDir.toFile(), "old.json"))
        try {
            TestSupport.click(root, "检查更新")
            assertTrue(TestSupport.pump(5000) { ShadowToast.getTextOfLatestToast() == "已是最新版本" })
        } finally {
            File(TestSupport.dataDir.toFile(), "old.json").renameTo(TestSupport.dataDir.resolve("version-info.json").toFile())
        }
    }

    @Test
    fun registrationTask_leavesFacesUnregisteredWhileTheLicenceRefuses() {
        start()
        settingViewModel.syncAllData()
        val faceDao = settingViewModel.roomRepository.userFaceDao
        assertTrue(TestSupport.pump(5000) { TestSupport.io { faceDao.findNoRegisterList() }.size == 2 })
        // The wait gives the background task a chance to run. Faces stay unregistered with a
        // failCount of 0, so a licence refusal is not counted as a failure.
        TestSupport.pump(11_000)
        val faces = TestSupport.io { faceDao.findNoRegisterList() }
        assertEquals(2, faces.size)
        assertTrue(faces.all { it.featureData == null && it.failCount == 0 })
    }

    @Test
    fun attendanceUpload_postsRecordsAndDeletesThem_keepsThemWhenRefused() {
        start()
        val attDao = mainViewModel.roomRepository.attDao
        TestSupport.io { attDao.insertStudentAtt(AttStudentEntity(memberId = "ST001", memberName = "张小明", schoolId = "S001")) }
        // The record is posted and then deleted within 12 s, and the server received exactly one
        // upload with its member id.
        assertTrue(TestSupport.pump(12_000) { TestSupport.io { attDao.getAllStudentAtt() }.isEmpty() })
        assertTrue(receivedLines("up-stu-att.jsonl").single().contains("\"memberId\":\"ST001\""))

        // Under a refusal the record must stay, so it will go out on a later pass.
        TestSupport.server.refuse("up-stu-att", "拒绝")
        TestSupport.io { attDao.insertStudentAtt(AttStudentEntity(memberId = "ST002")) }
        TestSupport.pump(11_000)
        assertEquals(listOf("ST002"), TestSupport.io { attDao.getAllStudentAtt() }.map { it.memberId })
    }

    @Test
    fun photoUpload_postsTheFrameUnderItsPath_keepsItWhenRefused() {
        start()
        mainViewModel.picMap["terminal/202612/S001/1512000011.jpg"] = photo
        mainViewModel.picMap["terminal/202612/S001/1512000012.jpg"] = photo
        // Both in one pass.
        assertTrue(TestSupport.pump(12_000) { mainViewModel.picMap.isEmpty() })
        assertArrayEquals(photo, TestSupport.received("files/terminal/202612/S001/1512000011.jpg").readBytes())
        assertArrayEquals(photo, TestSupport.received("files/terminal/202612/S001/1512000012.jpg").readBytes())

        // A refused upload keeps its entry in picMap, so it is tried again.
        TestSupport.server.refuse("up-att-file", "拒绝")
        mainViewModel.picMap["terminal/202612/S001/1512000022.jpg"] = photo
        TestSupport.pump(11_000)
        assertEquals(setOf("terminal/202612/S001/1512000022.jpg"), mainViewModel.picMap.keys)
    }

    @Test
    fun backPress_toastsFirst_finishesOnASecondWithinTwoSeconds() {
        start()
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast())
        // Sleeping 2.1 s of real time moves past the two-second window, so the next press toasts
        // again instead of finishing.
        Thread.sleep(2100)
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(2, ShadowToast.shownToastCount())
        assertFalse(activity.isFinishing)
        // A third press within two seconds of the last one finishes the activity.
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun shutdown_releasesThePlayerAndTheEngines() {
        start()
        TestSupport.io { FaceEngineManager.init() }
        val voice = File(context.filesDir, "v.wav").apply { writeBytes(ByteArray(64)) }
        MediaPlayerManager.play(voice.path)
        val player = MediaPlayerManager::class.java.getDeclaredField("mediaPlayer")
            .apply { isAccessible = true }.get(MediaPlayerManager) as android.media.MediaPlayer
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).state)
        // Destroying the activity ends the player, taking it to END, and also releases both
        // engines.
        controller!!.pause().stop().destroy()
        // Clearing controller keeps tearDown from taking the destroyed activity through its
        // lifecycle a second time.
        controller = null
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).state)
        val frame = ByteArray(8 * 8 * 3 / 2)
        // After shutdown, detectFaces is expected to return a non-zero error code from both
        // engines.
        assertTrue(FaceEngineManager.faceEngine.detectFaces(frame, 8, 8, FaceEngine.CP_PAF_NV21, mutableListOf()) != 0)
        assertTrue(FaceEngineManager.frEngine.detectFaces(frame, 8, 8, FaceEngine.CP_PAF_NV21, mutableListOf()) != 0)
    }
}
