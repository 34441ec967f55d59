package com.oblenix.face_mobile

import android.content.Context
import android.graphics.ImageFormat
import android.graphics.Rect
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import android.util.Range
import android.util.Size
import android.util.SizeF
import android.view.View
import android.view.ViewGroup
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.blankj.utilcode.util.CacheMemoryUtils
import com.oblenix.face_mobile.db.CustomDatabase
import com.oblenix.face_mobile.db.RoomRepository
import com.oblenix.face_mobile.face.FaceEngineManager
import com.oblenix.face_mobile.server.SchoolServer
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.StreamConfigurationMapBuilder
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardCopyOption

/**
 * The host's side of a run: the school's server stand-in on a free loopback port (ApiConstants
 * pointed at it through api.base), a front and a back camera, media info for played files.
 */
object TestSupport {
    val dataDir: Path by lazy {
        val dir = Files.createTempDirectory("school-data")
        val source = File("stubs/server/data").toPath()
        Files.walk(source).forEach {
            val target = dir.resolve(source.relativize(it).toString())
            if (Files.isDirectory(it)) Files.createDirectories(target)
            else Files.copy(it, target, StandardCopyOption.REPLACE_EXISTING)
        }
        dir
    }

    val server: SchoolServer by lazy {
        SchoolServer.start(Integer.getInteger("server.port", 0), dataDir)
    }

    /** Sets up the host for one run; with an external server (api.base given) none is started. */
    fun setUpHost(context: Context) {
        if (System.getProperty("api.base") == null || System.getProperty("test.server") != null) {
            System.setProperty("test.server", "1")
            System.setProperty("api.base", server.base())
            server.refuse("get-all-data", null)
            server.refuse("up-stu-att", null)
            server.refuse("up-att-file", null)
            dataDir.resolve("received").toFile().deleteRecursively()
        }
        // Static state of a previous run in this JVM: the database of another app instance and the
        // 60 s de-duplication cache.
        CustomDatabase::class.java.getDeclaredField("instance").apply {
            isAccessible = true
            (get(null) as CustomDatabase?)?.close()
            set(null, null)
        }
        CacheMemoryUtils.getInstance().clear()
        renewComposeMainDispatcher()
        FaceEngineManager.successFaceId = -1
        val cameras = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        shadowOf(cameras).addCamera("0", cameraCharacteristics(CameraMetadata.LENS_FACING_BACK, 90))
        shadowOf(cameras).addCamera("1", cameraCharacteristics(CameraMetadata.LENS_FACING_FRONT, 270))
        ShadowEnvironment.addExternalDir("sdcard")
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(500, 0) }
    }

    /** The repository over the app's database, as DatabaseModule hands it on. */
    fun repository(context: Context): RoomRepository {
        val db = CustomDatabase.getInstance(context)
        return RoomRepository(db.studentDao(), db.attDao(), db.userFaceDao(), db.userStuDefineDao())
    }

    /**
     * Compose keeps one main-thread dispatcher for the JVM; the host drops the main looper's
     * queued work after each run, which can leave that dispatcher waiting for a message that never
     * comes, so that later runs never recompose. Each run gets a fresh one.
     */
    private fun renewComposeMainDispatcher() {
        val fresh = AndroidUiDispatcher::class.java
            .getDeclaredConstructor(Choreographer::class.java, Handler::class.java)
            .apply { isAccessible = true }
            .newInstance(Choreographer.getInstance(), Handler(Looper.getMainLooper()))
        val lazy = AndroidUiDispatcher::class.java.getDeclaredField("Main\$delegate").apply { isAccessible = true }.get(null)
        lazy.javaClass.getDeclaredField("_value").apply { isAccessible = true }.set(lazy, fresh + fresh.frameClock)
    }

    fun received(name: String): File = dataDir.resolve("received").resolve(name).toFile()

    fun shutDownCamera(context: Context) {
        ProcessCameraProvider.getInstance(context).get().shutdownAsync().get()
    }

    /** Keeps the main looper turning until the condition holds or the time is up. */
    fun pump(millis: Long, until: () -> Boolean = { false }): Boolean {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            // Compose's notifier of state changes still runs on the first run's dispatcher.
            Snapshot.sendApplyNotifications()
            // The host's clock moves with the real one, so delayed main-thread work comes due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (until()) return true
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
        return until()
    }

    /** Runs the block off the main thread, as the app does its database work. */
    fun <T> io(block: () -> T): T = java.util.concurrent.Executors.newSingleThreadExecutor().let { executor ->
        try { executor.submit(block).get() } finally { executor.shutdown() }
    }

    /** Every text that the Compose content under this view shows, in order. */
    fun screenTexts(view: View): List<String> {
        val texts = mutableListOf<String>()
        fun collect(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts.add(it.text) }
            node.children.forEach { collect(it) }
        }
        fun walk(v: View) {
            if (v is RootForTest) collect(v.semanticsOwner.unmergedRootSemanticsNode)
            if (v is ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) }
        }
        walk(view)
        return texts
    }

    /** Clicks the clickable node that shows the text, as a tap on it would. */
    fun click(view: View, text: String) {
        fun holds(node: SemanticsNode): Boolean =
            node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true ||
                node.children.any { holds(it) }
        fun find(node: SemanticsNode): SemanticsNode? =
            node.children.firstNotNullOfOrNull { find(it) }
                ?: node.takeIf { it.config.contains(SemanticsActions.OnClick) && holds(it) }
        fun walk(v: View): SemanticsNode? = (v as? RootForTest)?.let { find(it.semanticsOwner.unmergedRootSemanticsNode) }
            ?: (v as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { walk(group.getChildAt(it)) } }
        val node = walk(view) ?: throw AssertionError("nothing clickable shows $text")
        node.config[SemanticsActions.OnClick].action!!.invoke()
    }

    private fun cameraCharacteristics(facing: Int, orientation: Int): CameraCharacteristics {
        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
        val shadow = shadowOf(characteristics)
        shadow.set(CameraCharacteristics.LENS_FACING, facing)
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, orientation)
        shadow.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED)
        val streams = StreamConfigurationMapBuilder.newBuilder()
        for (size in listOf(Size(1920, 1080), Size(1280, 720), Size(640, 480), Size(320, 240))) {
            streams.addOutputSize(ImageFormat.YUV_420_888, size)
            streams.addOutputSize(0x21, size)
            streams.addOutputSize(ImageFormat.PRIVATE, size)
        }
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, streams.build())
        shadow.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, Rect(0, 0, 1920, 1080))
        shadow.set(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE, Size(1920, 1080))
        shadow.set(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE, SizeF(4.8f, 2.7f))
        shadow.set(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS, floatArrayOf(3.5f))
        shadow.set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES,
            intArrayOf(CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE))
        shadow.set(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES, arrayOf(Range(15, 30), Range(30, 30)))
        shadow.set(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES, intArrayOf(CameraMetadata.CONTROL_AF_MODE_OFF))
        shadow.set(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES, intArrayOf(CameraMetadata.CONTROL_AE_MODE_ON))
        shadow.set(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES, intArrayOf(CameraMetadata.CONTROL_AWB_MODE_AUTO))
        shadow.set(CameraCharacteristics.CONTROL_MAX_REGIONS_AE, 0)
        shadow.set(CameraCharacteristics.CONTROL_MAX_REGIONS_AF, 0)
        shadow.set(CameraCharacteristics.CONTROL_MAX_REGIONS_AWB, 0)
        shadow.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, false)
        shadow.set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 1.0f)
        return characteristics
    }
}
