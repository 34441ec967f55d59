/*
 * Runs face detection and recognition on camera frames and registers faces from photos, using two
 * SDK engines: faceEngine in video mode for per-frame detection, extraction and search against its
 * registered face library, and frEngine in image mode for registration features. init must run
 * after mainViewModel is set, because it loads the stored features from the view model's
 * repository into faceEngine. Each frame goes detectFaces, then keepMaxFace, then drawing on
 * faceRectView, then doRecognize, which reports a match through mainViewModel.faceSuccess.
 * registerBgr24 adds new features to faceEngine's library and returns them, and destroy releases
 * both engines under the same locks used for extraction.
 */
package com.oblenix.face_mobile.face

import android.graphics.Color
import com.oblenix.face_mobile.application.MyApplication
import com.oblenix.face_mobile.face.util.FaceRectTransformer
import com.oblenix.face_mobile.face.util.ImageUtil
import com.oblenix.face_mobile.face.widget.FaceRectView
import com.oblenix.face_mobile.ui.viewmodel.MainViewModel
import com.arcsoft.face.FaceEngine
import com.arcsoft.face.FaceFeature
import com.arcsoft.face.FaceFeatureInfo
import com.arcsoft.face.FaceInfo
import com.arcsoft.face.enums.DetectFaceOrientPriority
import com.arcsoft.face.enums.DetectMode
import com.arcsoft.face.enums.ExtractType
import com.arcsoft.imageutil.ArcSoftImageFormat
import com.arcsoft.imageutil.ArcSoftImageUtil
import java.util.concurrent.CopyOnWriteArrayList
import timber.log.Timber

object FaceEngineManager {

    /**
     * A match needs a similarity strictly above this value: 0.85 passes, while exactly 0.8 is
     * rejected.
     */
    val similarThreshold = 0.8f

    var frEngine = FaceEngine()

    var faceEngine = FaceEngine()

    /**
     * This holds the faceId of the last matched face, or -1 if none. While that face stays
     * tracked, extraction and search are skipped, so faceSuccess fires once per appearance.
     */
    var successFaceId: Int = -1

    lateinit var mainViewModel: MainViewModel // 主界面ViewModel

    var rgbRectTransformer: FaceRectTransformer? = null // 矩形变换器

    val faceRectView = FaceRectView(MyApplication.instance)// 绘制类

    /**
     * Holds only the current frame's faces, and at most one after keepMaxFace; iterators over this
     * list type work on a snapshot, so mapping it while another thread clears it does not throw.
     */
    private val faceInfoList: MutableList<FaceInfo> = CopyOnWriteArrayList()

    fun init() {
        val errorCode: Int = faceEngine.init(
            MyApplication.instance,
            DetectMode.ASF_DETECT_MODE_VIDEO,
            DetectFaceOrientPriority.ASF_OP_ALL_OUT,
            1,
            5
        )

        Timber.e("初始化结果" + errorCode)

        frEngine.init(
            MyApplication.instance,
            DetectMode.ASF_DETECT_MODE_IMAGE,
            DetectFaceOrientPriority.ASF_OP_ALL_OUT,
            1,
            5
        )

        // Each stored faceId is registered with its feature, so this id, like the userId in
        // registerBgr24, is what a successful search hands to faceSuccess.
        val userFaceList = mainViewModel.roomRepository.userFaceDao.findAllFace()

        val faceFeatureInfoList = userFaceList.map {
            FaceFeatureInfo(it.faceId, it.featureData)
        }

        faceEngine.registerFaceFeature(faceFeatureInfoList)

    }


    fun detectFaces(nv21: ByteArray, width: Int, height: Int) {
        // Cleared first so faces from the previous frame never carry over.
        faceInfoList.clear()
        val errorCode = faceEngine.detectFaces(
            nv21,
            width,
            height,
            FaceEngine.CP_PAF_NV21,
            faceInfoList
        )

        // On a detection error nothing is drawn or recognized, and the boxes already on screen are
        // left as they are.
        if (errorCode != 0) return
        keepMaxFace()

        // Boxes are drawn only once a transformer has been set; each face rect is passed through
        // it before drawing.
        rgbRectTransformer?.let { transformer ->
            val boxList = faceInfoList.map { face ->
                val rect = transformer.adjustRect(face.rect)
                FaceRectView.DrawInfo(rect, Color.GREEN)
            }
            faceRectView.drawRealtimeFaceInfo(boxList)
        }

        // The condition checks the engine's faceCount rather than the list, which keepMaxFace may
        // have cut down to one.
        if (faceEngine.faceCount > 0) doRecognize(nv21, width, height)
    }

    fun doRecognize(nv21: ByteArray, width: Int, height: Int) {
        val faceFeature = FaceFeature()

        if (faceInfoList.isNotEmpty()) {
            val face = faceInfoList[0]
            if (face.faceId != successFaceId) {

                // Locks faceEngine, the same lock destroy takes, so extraction never overlaps
                // unInit.
                val extractCode = synchronized(faceEngine) {
                    faceEngine.extractFaceFeature(
                        nv21, width, height,
                        FaceEngine.CP_PAF_NV21,
                        face,
                        ExtractType.RECOGNIZE,
                        -1,
                        faceFeature
                    )
                }


                // A failed extraction leaves no feature to search with.
                if (extractCode != 0) return
                val searchResult = faceEngine.searchFaceFeature(faceFeature)

                searchResult?.apply {
                    // If a 0.85 score passes, successFaceId is set and this face is skipped from
                    // then on; a 0.7 score leaves successFaceId unchanged, so the next frame tries
                    // again.
                    if (maxSimilar > similarThreshold) {

                        val searchId = faceFeatureInfo.searchId

                        // Set before faceSuccess so the following frames of this same tracked face
                        // skip extraction.
                        successFaceId = face.faceId

                        mainViewModel.faceSuccess(searchId)
                    }
                }
            }
        }
    }


    fun keepMaxFace() {
        if (faceInfoList.size > 1) {
            // Picks the face by rect width only, and the first one on a tie: widths 120 and 200
            // leave the 200-wide face.
            val maxFaceInfo = faceInfoList.maxByOrNull { it.rect.width() }
            maxFaceInfo?.let {
                faceInfoList.clear()
                faceInfoList.add(it)
            }
        }
    }




    /**
     * 注册照片并返回特征
     */
    fun registerJpeg(jpeg: ByteArray, userId: Int): ByteArray? {
        val jpegToScaledBitmap = ImageUtil.jpegToScaledBitmap(jpeg, 1920, 1080)

        // The aligned size is what lets the width pass registerBgr24's multiple-of-4 check.
        val alignedBitmap = ArcSoftImageUtil.getAlignedBitmap(jpegToScaledBitmap, true)

        val bgr24ImageData = ArcSoftImageUtil.createImageData(
            alignedBitmap.width,
            alignedBitmap.height,
            ArcSoftImageFormat.BGR24
        )


        val result =
            ArcSoftImageUtil.bitmapToImageData(
                alignedBitmap,
                bgr24ImageData,
                ArcSoftImageFormat.BGR24
            )

        // A conversion failure throws, while failures inside registerBgr24 return null.
        if (result != 0) throw RuntimeException("bitmapToImageData failed, code is $result")


        return registerBgr24(userId, bgr24ImageData, alignedBitmap.width, alignedBitmap.height)

    }

    /**
     * 注册照片并返回特征
     */
    fun registerBgr24(userId: Int, bgr24: ByteArray?, width: Int, height: Int): ByteArray? {

        bgr24?.also {
            // For 640x480 the buffer must hold exactly 640*480*3 = 921600 bytes; a width of 642 is
            // rejected because 642 % 4 = 2.
            if (width % 4 != 0 || it.size != width * height * 3) {
                Timber.e("注册人脸参数异常")
                return null
            }


            val result: Int
            // 人脸检测
            val detectedFaces = mutableListOf<FaceInfo>()
            // Registration uses frEngine under its own lock, so it does not hold the faceEngine
            // lock that frame extraction takes.
            synchronized(frEngine) {
                result = frEngine.detectFaces(
                    it, width, height,
                    FaceEngine.CP_PAF_BGR24, detectedFaces
                )
            }

            // Only the first detected face is used below; unlike the camera path, no largest-face
            // choice is made.
            if (result != 0 || detectedFaces.isEmpty()) {
                Timber.e("人脸检测失败" + result)
                return null
            }

            // 特征抽取
            val faceFeature = FaceFeature()
            val extractResult: Int
            synchronized(frEngine) {

                // Uses the REGISTER extract type, while doRecognize extracts with RECOGNIZE.
                extractResult = frEngine.extractFaceFeature(
                    it, width, height,
                    FaceEngine.CP_PAF_BGR24, detectedFaces[0],
                    ExtractType.REGISTER, FaceEngine.ASF_NONE, faceFeature
                )
            }

            if (extractResult != 0) {
                Timber.e("人脸检测失败" + extractResult)
                return null
            }


            // 特征加入识别引擎的人脸库
            val faceFeatureInfo = FaceFeatureInfo(userId, faceFeature.featureData)
            // Added to faceEngine's library, so frames searched after this call can match the new
            // user.
            faceEngine.registerFaceFeature(faceFeatureInfo)
            Timber.e("人脸注册成功 加入人脸库:" + userId)

            return faceFeature.featureData

        } ?: run {
            Timber.e("注册人脸参数异常")
            return null
        }

    }


    fun destroy() {
        synchronized(faceEngine) {
            faceEngine.unInit() // 销毁检测引擎
        }

        synchronized(frEngine) {
            frEngine.unInit() // 销毁特征提取引擎
        }
    }

}
