/*
 * Runs three polling loops on the view model's scope, each on the IO dispatcher and waking every
 * ten seconds. One loop downloads face images for users not yet registered and stores either the
 * engine's feature data or a raised failCount. A second uploads the attendance photos held in
 * picMap. A third posts pending student attendance records and deletes them locally once the
 * server returns flag true. Each starter cancels its earlier job before launching, so repeated
 * calls leave a single loop.
 */
package com.oblenix.face_mobile.ui.viewmodel

import androidx.lifecycle.viewModelScope
import com.oblenix.face_mobile.application.MyApplication
import com.oblenix.face_mobile.face.FaceAuthManager
import com.oblenix.face_mobile.face.FaceEngineManager
import com.oblenix.face_mobile.util.toJson
import com.oblenix.face_mobile.util.network.ApiConstants
import com.oblenix.face_mobile.util.network.bean.ResultBean
import com.drake.net.Get
import com.drake.net.Post
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import timber.log.Timber

fun MainViewModel.syncFaceTask() {
    syncFaceJob?.cancel()
    syncFaceJob = viewModelScope.launch(Dispatchers.IO) {
        while (isActive) {
            // The delay comes first, so the first pass runs ten seconds after start, and every
            // later pass runs ten seconds after the previous one ends.
            delay(10000)
            //如果人脸授权有效
            if (FaceAuthManager.checkActive()) {
                //查询出未注册的用户
                val noRegisterList = roomRepository.userFaceDao.findNoRegisterList()
                Timber.e("待注册人脸数量${noRegisterList.size}")
                if (noRegisterList.isNotEmpty()) {
                    //开始注册人脸
                    for (entity in noRegisterList) {
                        // 下载人脸图片到本地文件; a failed download is tried again on the next pass
                        val file = try {
                            Get<File>(entity.faceUrl).await()
                        } catch (e: Exception) {
                            Timber.e("下载人脸图片失败" + e.localizedMessage)
                            continue
                        }
                        Timber.e("文件地址${file.absolutePath}")
                        val bytes = if (file.exists()) file.readBytes() else ByteArray(0)
                        // A missing or empty file skips both registration and the database update,
                        // so the entity stays unregistered and is retried next pass without
                        // raising its failCount.
                        if (file.exists() && bytes.isNotEmpty()) {
                            try {
                                val register = FaceEngineManager.registerJpeg(bytes, entity.faceId)
                                // A null result from the engine counts as a failure, just like an
                                // exception.
                                if (register != null) {
                                    entity.featureData = register
                                } else {
                                    entity.failCount = entity.failCount + 1
                                }
                            } catch (e: Exception) {
                                entity.failCount = entity.failCount + 1
                                entity.failDes = "图片异常,请检测图片"
                            }
                            // Saving after either outcome keeps featureData or the new failCount.
                            roomRepository.userFaceDao.update(entity)
                        }
                        // The downloaded file is removed on every path past the download.
                        file.delete()
                    }
                }
            }
        }
    }
}


//图片保存的目录
fun saveJpgByteArrayToTempFile(
    data: ByteArray,
): File? {
    val cacheDir = MyApplication.instance.cacheDir
    return try {
        val tempFile = File(cacheDir, "IMG_ATT${System.currentTimeMillis()}.jpg")
        // use closes the stream even if write throws; that throw makes the function return null,
        // and the caller then leaves the picMap entry for the next pass.
        tempFile.outputStream().use { it.write(data) }
        tempFile
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}


fun MainViewModel.upAttPicTask() {
    upPicJob?.cancel()
    upPicJob = viewModelScope.launch(Dispatchers.IO) {
        while (isActive) {
            try {
                delay(10000)
                // An exception from any upload jumps to the outer catch, ending this pass; the
                // entries not yet sent wait for the next pass.
                picMap.entries.forEach { (key, value) ->
                    val localFile = saveJpgByteArrayToTempFile(value)
                    if (localFile != null) {
                        val saveImgResult = try {
                            Post<ResultBean<String>>(ApiConstants.API_UP_ATT_FILE) {
                                param("file", localFile)
                                param("path", key)
                            }.await()
                        } finally {
                            localFile.delete()
                        }
                        // The entry is removed only when the server reports success, so failed
                        // uploads are retried with the same path key.
                        if (saveImgResult.flag) {
                            picMap.remove(key)
                        }
                    }
                }
            } catch (e: Exception) {
                Timber.e("上传考勤照片失败" + e.localizedMessage)
            }
        }
    }
}

fun MainViewModel.upAttTask() {
    Timber.e("调用了")
    upAttJob?.cancel()
    upAttJob = viewModelScope.launch(Dispatchers.IO) {
        while (isActive) {
            try {
                delay(10000)
                val attStudents = roomRepository.attDao.getAllStudentAtt()
                Timber.e("待上传考勤数量${attStudents.size}")
                if (attStudents.isNotEmpty()) {
                    val result = Post<ResultBean<String>>(ApiConstants.API_UP_STU_ATT) {
                        // All pending records go in one JSON body, so one failed request retries
                        // the whole batch.
                        json(attStudents.toJson())
                    }.await()
                    if (result.flag) {
                        // Only the records read before the post are deleted; rows added during the
                        // request stay for the next pass. A null id maps to 0L.
                        val attIds = attStudents.map { it.id ?: 0L }
                        roomRepository.attDao.delStudentByIds(attIds.toMutableList())
                    }
                }
            } catch (e: Exception) {
                Timber.e("上传学生考勤失败" + e.localizedMessage)
            }
        }
    }
}
