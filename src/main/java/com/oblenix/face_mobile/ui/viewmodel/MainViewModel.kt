/*
 * Handles a face match: it finds the matched user's students, tells a remote endpoint to announce
 * them, plays a spoken line for each one, saves attendance and shows the name on screen for a
 * short time. faceSuccess is the entry point. It calls sendSpeak, coverPicPath, speak and saveAtt
 * in that order. searchSuccessCache limits saving to once per user in any 60-second window.
 * coverPicPath puts the current camera frame into picMap so another task can upload it. userInfo
 * drives the display, and delayedJob clears it.
 */
package com.oblenix.face_mobile.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.scopeLife
import androidx.lifecycle.viewModelScope
import com.oblenix.face_mobile.application.MyApplication
import com.oblenix.face_mobile.db.RoomRepository
import com.oblenix.face_mobile.db.entity.AttStudentEntity
import com.oblenix.face_mobile.db.entity.StudentEntity
import com.oblenix.face_mobile.util.MediaPlayerManager
import com.oblenix.face_mobile.util.mmkv.KeyValueManager
import com.oblenix.face_mobile.util.network.ApiConstants
import com.oblenix.face_mobile.util.network.bean.ResultBean
import com.oblenix.face_mobile.util.toJson
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.CacheMemoryUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.TimeUtils
import com.drake.net.Get
import com.drake.net.Post
import dagger.hilt.android.lifecycle.HiltViewModel
import jakarta.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import timber.log.Timber
import java.io.File
import java.util.concurrent.ConcurrentHashMap

@HiltViewModel
class MainViewModel @Inject constructor(
    val roomRepository: RoomRepository,
) : ViewModel() {

    var syncFaceJob: Job? = null
    var upPicJob: Job? = null
    var upAttJob: Job? = null
    // Written by face matches and drained by the upload task on other threads.
    var picMap: MutableMap<String, ByteArray> = ConcurrentHashMap()

    /**
     * Takes the stored camera id once, when the view model is created.
     */
    val cameraId = MutableStateFlow(KeyValueManager.cameraId)

    /**
     * Null means no name is on screen.
     */
    val userInfo = MutableStateFlow<ShowUserInfo?>(null)

    /**
     * The library's default in-memory cache. Keys are user ids, and each entry lasts 60 seconds.
     */
    val searchSuccessCache = CacheMemoryUtils.getInstance()

    /**
     * Holds the single pending clear of userInfo, so the screen empties 5 s after the last name
     * shown.
     */
    private var delayedJob: Job? = null


    /**
     * The class part uses classListenName, then classAliase, then className, taking the first that
     * is not empty. For example, a null classListenName, an empty classAliase and className "Class
     * 3", with a null listenName and name "Amy", gives "Class 3,Amy".
     */
    fun coverSpeakTxt(user: StudentEntity): String {
        val classListenName = if ((user.classListenName ?: "").isNotEmpty()) {
            user.classListenName ?: ""
        } else {
            if ((user.classAliase).isNotEmpty()) {
                user.classAliase
            } else {
                user.className
            }
        }
        val studentName = if (user.listenName.isNullOrEmpty()) {
            user.name ?: ""
        } else {
            user.listenName ?: ""
        }
        return "${classListenName},${studentName}"
    }

    fun faceSuccess(faceId: Int) {
        Timber.e("人脸识别成功了${faceId}")
        scopeLife(Dispatchers.IO) {
            val userId = roomRepository.userFaceDao.findUserIdByFaceId(faceId)
            // Looked up and marked in one step, so two matches at once save one record.
            val save = synchronized(searchSuccessCache) {
                val cachedSuccess = searchSuccessCache.get<String>(userId)
                val save = cachedSuccess == null
                if (save) {
                    searchSuccessCache.put(userId, userId, 60)
                }
                save
            }
            // Every student found is announced and shown, even on a repeat match. Only the first
            // match in the window saves attendance.
            val familyStuList =
                roomRepository.studentDao.findListByFamilyUserId(userId)
            Timber.e("查找学生数量" + familyStuList.size)
            sendSpeak(familyStuList)
            // One photo path is shared by all students of this match. It is empty on a repeat
            // match or when no frame is held.
            val picPath = if (save) {
                coverPicPath()
            } else {
                ""
            }
            familyStuList.forEach {
                val speakStr = coverSpeakTxt(it)
                Timber.e("报读内容" + speakStr)
                speak(speakStr)
                //保存考勤记录
                if (save) {
                    saveAtt(it, picPath)
                }
//               更新屏幕
                userInfo.value = ShowUserInfo(it.name ?: "")

                // Spaces students 3 s apart, so a family of three takes about 9 s. The 5 s clear
                // is restarted after each student.
                delay(3000L)
                delayedJob?.cancel()
                delayedJob = viewModelScope.launch {
                    delay(5000L)
                    userInfo.value = null
                }
            }
        }
    }

    /**
     * Sends no request for an empty list. A failed request is only logged and is not retried.
     */
    fun sendSpeak(stuList: List<StudentEntity>) {
        val studentIdList: List<String> = stuList.map { it.studentId }
        if (studentIdList.isEmpty()) {
            return
        }
        val schoolId = KeyValueManager.config.schoolId
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val params = mapOf(
                    "schoolId" to schoolId,
                    "studentIdList" to studentIdList
                )
                val deferred = Post<ResultBean<Any>>(ApiConstants.API_SEND_SPEAK) {
                    json(params.toJson())
                }
                deferred.await()
            } catch (e: Exception) {
                Timber.e("发送pc 盒子报读报错" + e.localizedMessage)
            }
        }
    }

    /**
     * The cached file is named after the spoken text, so the same text is downloaded once and then
     * played from disk. The download runs in the background, so faceSuccess continues before the
     * sound plays.
     */
    fun speak(txt: String) {
        val dir = MyApplication.instance.filesDir.absolutePath + "/tts"
        FileUtils.createOrExistsDir(dir)
        val filePath = "${dir}/${txt}.wav"
        val isFileExists = FileUtils.isFileExists(filePath)
        Timber.e("文件是否存在${isFileExists} " + filePath)
        if (isFileExists) {
            MediaPlayerManager.play(filePath)
        } else {
            //下载取播放
            viewModelScope.launch(Dispatchers.IO) {
                val deferred = Get<File>(ApiConstants.API_TTS_FILE) {
                    param("txt", txt)
                    setDownloadDir(filePath)
                }
                try {
                    deferred.await()
                } catch (e: Exception) {
                    Timber.e("下载报读语音失败" + e.localizedMessage)
                }
                // Plays only if the file is on disk after the download attempt, so a failed
                // download stays silent.
                if (FileUtils.isFileExists(filePath)) {
                    //下载成功了
                    MediaPlayerManager.play(filePath)
                }
            }
        }
    }

    /**
     * The latest camera frame, set outside this class. While it is null, coverPicPath returns an
     * empty path.
     */
    var cameraPic: ByteArray? = null
    /**
     * The file name is the day and time as eight digits plus a random number from 10 to 99. Two
     * calls in the same second therefore share a name only when the random numbers match, a 1 in
     * 90 chance. The relative path is returned for the attendance record, and the bytes are put
     * into picMap under that same key.
     */
    fun coverPicPath(): String {
        if (cameraPic == null) {
            return "";
        }
        val schoolId = KeyValueManager.config.schoolId
        val randomCode = (10..99).random()
        val fileName = "${
            TimeUtils.getNowString(
                TimeUtils.getSafeDateFormat("ddHHmmss")
            )
        }${randomCode}.jpg"
        val filePath = "terminal/${
            TimeUtils.getNowString(
                TimeUtils.getSafeDateFormat("yyyyMM")
            )
        }/${schoolId}/${fileName}"
        cameraPic?.let { picMap.put(filePath, it) }
        return filePath;
    }

    fun saveAtt(
        stuInfo: StudentEntity,
        picPath: String,
    ) {
        // The record stores the day as yyyy-MM-dd and the full current time separately. The photo
        // path gets a leading "/", so an empty picPath is stored as "/".
        viewModelScope.launch(Dispatchers.Default) {
            var attStudent =
                AttStudentEntity(
                    null,
                    stuInfo.studentId,
                    stuInfo.name ?: "",
                    "",
                    "",
                    KeyValueManager.config.schoolId,
                    KeyValueManager.config.schoolName,
                    stuInfo.classId,
                    stuInfo.className,
                    TimeUtils.getNowString(
                        TimeUtils.getSafeDateFormat("yyyy-MM-dd")
                    ),
                    "2",
                    ("/${picPath}"),
                    "",
                    "",
                    DeviceUtils.getUniqueDeviceId(),
                    "5",
                    "",
                    AppUtils.getAppVersionName(),
                    TimeUtils.getNowString(),
                )
            roomRepository.attDao.insertStudentAtt(attStudent)

        }
    }


}
