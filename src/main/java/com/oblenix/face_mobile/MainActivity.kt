/*
 * Runs a face-detection kiosk screen: it sets up the Compose UI around a CameraX preview, starts
 * the view model's background sync and upload tasks, and activates the face engine before
 * initialising it. Camera binding is driven by the view model's camera id. Each emitted id is
 * stored, and the camera is rebound through initCamera and bindPreview. Every analysed frame is
 * handed to FaceEngineManager as NV21 bytes, and a JPEG copy is stored on the view model.
 * onDestroy releases the media player, the face engine and the analysis thread.
 */
package com.oblenix.face_mobile

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.camera.core.CameraSelector
import androidx.camera.core.ExperimentalGetImage
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.core.internal.utils.ImageUtil
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import com.oblenix.face_mobile.face.FaceAuthManager
import com.oblenix.face_mobile.face.FaceEngineManager
import com.oblenix.face_mobile.face.util.FaceRectTransformer
import com.oblenix.face_mobile.ui.compose.AppScreen
import com.oblenix.face_mobile.ui.theme.FacemobileTheme
import com.oblenix.face_mobile.ui.viewmodel.MainViewModel
import com.oblenix.face_mobile.ui.viewmodel.SettingViewModel
import com.oblenix.face_mobile.ui.viewmodel.syncFaceTask
import com.oblenix.face_mobile.ui.viewmodel.upAttPicTask
import com.oblenix.face_mobile.ui.viewmodel.upAttTask
import com.oblenix.face_mobile.util.MediaPlayerManager
import com.oblenix.face_mobile.util.mmkv.KeyValueManager
import com.google.common.util.concurrent.ListenableFuture
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import pub.devrel.easypermissions.EasyPermissions
import timber.log.Timber
import java.util.concurrent.Executors

/**
 * Hilt entry point that owns the camera pipeline, the permission check and the double-back-to-exit
 * handling.
 */
@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {
    companion object {
        private const val REQUEST_CODE_PERMISSIONS = 100
    }

    private lateinit var previewView: PreviewView
    /**
     * Holds the time of the previous back press in milliseconds. Starting at 0 makes the first
     * press always fall outside the exit window.
     */
    var lastBackPressTime: Long = 0
    private val BACK_PRESS_INTERVAL = 2000L // 两次按 2 秒内算退出
    private val mainViewModel: MainViewModel by viewModels()
    private val settingViewModel: SettingViewModel by viewModels()
    /**
     * Reassigned on every initCamera call, so it always refers to the most recent provider
     * request.
     */
    private lateinit var cameraProviderFuture: ListenableFuture<ProcessCameraProvider>
    // One analysis thread for every rebind, shut down with the activity.
    private val analysisExecutor = Executors.newSingleThreadExecutor()

    @OptIn(ExperimentalGetImage::class)
    fun bindPreview(cameraProvider: ProcessCameraProvider) {
        // With KEEP_ONLY_LATEST, frames that arrive while the analyzer is still busy are dropped
        // and only the newest is kept.
        val imageAnalysis = ImageAnalysis.Builder()
            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
            .build();
        // 启动人脸检测

        imageAnalysis.setAnalyzer(analysisExecutor) { imageProxy ->
            val rotationDegrees = imageProxy.imageInfo.rotationDegrees
            // Passes 0, 90, 180 and 270 through unchanged and maps any other rotation to 0.
            val finalScaleRotation = when (rotationDegrees) {
                0 -> 0
                90 -> 90
                180 -> 180
                270 -> 270
                else -> 0 // 如果角度不在预期范围内，默认为0
            }
            val bytes = ImageUtil.yuv_420_888toNv21(imageProxy)
            // Encodes the cropped frame as a JPEG at quality 90, rotated by the frame's rotation,
            // so the view model always holds the newest snapshot.
            val picBytes = ImageUtil.yuvImageToJpegByteArray(imageProxy, imageProxy.cropRect, 90, finalScaleRotation)
            mainViewModel.cameraPic = picBytes
            FaceEngineManager.detectFaces(bytes, imageProxy.width, imageProxy.height)
            // Closing the proxy lets CameraX deliver the next frame. It comes after detection, so
            // the buffer is not released while still being read.
            imageProxy.close()
        }
        val preview = Preview.Builder().build()
        val cameraSelector = CameraSelector.Builder()
            .requireLensFacing(mainViewModel.cameraId.value)
            .build()
        preview.setSurfaceProvider(previewView.surfaceProvider)
        // Binding to the activity lifecycle makes the camera start and stop along with the
        // activity.
        cameraProvider.bindToLifecycle(this, cameraSelector, imageAnalysis, preview)
        // Rebuilt after each bind so it uses the current lens and the preview view's size at this
        // moment. It maps from a 640 by 480 frame with a 90-degree rotation.
        FaceEngineManager.rgbRectTransformer = FaceRectTransformer(640, 480,previewView.width,previewView.height,90,mainViewModel.cameraId.value, false, false, true)
    }
    private fun cameraSizeList() {
    }
    private fun cameraChangeListener() {
        // LiveData delivers only once the activity is at least started, so the first camera bind
        // happens then, with the current id, and again on every later change.
        mainViewModel.cameraId.asLiveData().observe(this) {
            Timber.e("摄像头变换了$it")
            KeyValueManager.cameraId = it
            initCamera()
        }
    }

    fun initCamera() {
        cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener({
            val cameraProvider = cameraProviderFuture.get()
            // 先解绑所有用例
            cameraProvider.unbindAll()
            bindPreview(cameraProvider)
        }, ContextCompat.getMainExecutor(this))
    }

    @OptIn(ExperimentalGetImage::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            FacemobileTheme {
                AppScreen(previewView)
            }
        }

        // Registered before anything else so the exit handling is active for the whole screen.
        onBackPress()
        // 运行后台任务
        mainViewModel.syncFaceTask()
        mainViewModel.upAttTask()
        mainViewModel.upAttPicTask()


        FaceEngineManager.mainViewModel = mainViewModel
        // 初始化摄像头
        previewView = PreviewView(this)
        cameraChangeListener()
        checkPermissions()

        // 循环在线激活，激活成功后再初始化人脸引擎
        lifecycleScope.launch(Dispatchers.IO) {
            while (!FaceAuthManager.checkActive()) {
                FaceAuthManager.activeOnLine()
                delay(10000)  // 延迟10秒
                // 获取激活结果
                settingViewModel.activeRes.value = KeyValueManager.faceActiveRes ?: ""
            }
            FaceEngineManager.init()
        }

    }

    // 回收资源
    override fun onDestroy() {
        super.onDestroy()
        MediaPlayerManager.release()
        FaceEngineManager.destroy()
        analysisExecutor.shutdown()
    }

    //true有权限、false没有权限
    private fun checkPermissions(): Boolean {
        val permissions = arrayOf(
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA,
        )
        val storagePermissions = ArrayList<String>()
        // Below Android Q, write access to storage is also requested; read access is requested on
        // every version.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            storagePermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        storagePermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)

        val storagePermissionsArray = storagePermissions.toTypedArray()
        var writeOK = true
        // From Android R onward, the result also requires all-files access. On older versions this
        // check counts as passed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            writeOK = Environment.isExternalStorageManager()
        }
        val canWrite = Settings.System.canWrite(this)
        val permissionOK = EasyPermissions.hasPermissions(this, *permissions)
        val storagePermissionOK = EasyPermissions.hasPermissions(this, *storagePermissionsArray)
        // True only when all four checks pass.
        val result = permissionOK && storagePermissionOK && writeOK && canWrite

        // The runtime request happens when camera, phone-state or storage permissions are missing.
        // All-files access and write-settings are checked but never requested here.
        if (!permissionOK || !storagePermissionOK) {
            EasyPermissions.requestPermissions(
                this,
                "需要相机和文件读写权限",
                REQUEST_CODE_PERMISSIONS,
                *permissions,
                *storagePermissionsArray
            )
        }
        return result
    }

    // 在 Activity 中设置返回键回调
    fun onBackPress() {
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val currentTime = System.currentTimeMillis()
                // Example: a press at 10000 ms and another at 11500 ms differ by 1500, which is
                // under 2000, so the app exits. A second press at 12500 ms instead shows the toast
                // again and resets the timer.
                if (currentTime - lastBackPressTime < BACK_PRESS_INTERVAL) {
                    // 两次按的时间差小于 2 秒，直接退出应用
                    finishAffinity()
                    // Removing the callback stops further back presses from reaching this handler
                    // while the activities finish.
                    remove()
                } else {
                    // 第一次按，提示“再按一次退出应用”
                    Toast.makeText(this@MainActivity, "再按一次退出应用", Toast.LENGTH_LONG).show()
                    lastBackPressTime = currentTime
                }
            }
        })
    }
}
