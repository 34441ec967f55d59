/*
 * Backs the settings screen: it pulls all data from the server into the local key-value config and
 * Room tables, then recounts the tables and rechecks face activation for display. It also checks
 * for an app upgrade and hands any upgrade it finds to a download manager. Results reach the UI
 * through three state flows, and syncAllData ends by calling init so the shown counts follow the
 * stored data. Network work runs on the IO dispatcher, and toasts are switched to the main thread.
 */
package com.oblenix.face_mobile.ui.viewmodel

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import android.widget.Toast
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.oblenix.face_mobile.R
import com.oblenix.face_mobile.application.MyApplication
import com.oblenix.face_mobile.db.RoomRepository
import com.oblenix.face_mobile.face.FaceAuthManager
import com.oblenix.face_mobile.util.mmkv.KeyValueManager
import com.oblenix.face_mobile.util.network.ApiConstants
import com.oblenix.face_mobile.util.network.bean.AllDataBean
import com.oblenix.face_mobile.util.network.bean.ResultBean
import com.oblenix.face_mobile.util.network.bean.UpgradeInfoBean
import com.azhon.appupdate.manager.DownloadManager
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.StringUtils
import com.drake.net.Get
import com.drake.net.utils.withMain
import dagger.hilt.android.lifecycle.HiltViewModel
import jakarta.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import timber.log.Timber

@HiltViewModel
class SettingViewModel @Inject constructor(
    val roomRepository: RoomRepository
) : ViewModel() {

    /**
     * Null until the IO coroutine started by init has counted the Room tables.
     */
    val dbInfo = MutableStateFlow<DbInfoData?>(null)
    val activeRes = MutableStateFlow("");

    /**
     * True while syncAllData runs; every exit path of its coroutine sets it back to false.
     */
    val syncUserLoading = MutableStateFlow(false)

    fun syncAllData() {
        syncUserLoading.value = true
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val result = Get<ResultBean<AllDataBean>>(ApiConstants.API_GET_ALL_DATA) {
                    param("osModel", Build.MODEL)
                    param("version", AppUtils.getAppVersionName())
                }.await()

                // A false flag exits the coroutine here, so init is skipped and the shown stats
                // stay as they were.
                if (!result.flag) {
                    withMain {
                        Toast.makeText(
                            MyApplication.instance,
                            "获取信息失败:${result.msg}",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    syncUserLoading.value = false
                    return@launch
                }
                result.data?.config?.apply {
                    KeyValueManager.config = this
                    Timber.e("${this}   ${KeyValueManager.config}")
                }
                // Face records are inserted without clearing the table first, while students and
                // user-student definitions below are replaced wholesale by deleteAll followed by
                // insertAll.
                result.data?.userFaceList?.apply {
                    roomRepository.userFaceDao.insertAll(this.toMutableList())
                }
                result.data?.studentList?.apply {
                    roomRepository.studentDao.deleteAll()
                    roomRepository.studentDao.insertAll(this)
                }
                result.data?.userStuDefineList?.apply {
                    roomRepository.userStuDefineDao.deleteAll()
                    roomRepository.userStuDefineDao.insertAll(this.toMutableList())
                }
                syncUserLoading.value = false
            } catch (e: Exception) {
                syncUserLoading.value = false
                e.printStackTrace()
            }
            init()
        }
    }

    fun init() {
        // The school name is read on the calling thread before the coroutine starts, and an empty
        // name is shown as a not-bound placeholder.
        val schoolName = KeyValueManager.config.schoolName;
        viewModelScope.launch(Dispatchers.IO) {
            val successUser = roomRepository.userFaceDao.findSuccessCount()
            val failUser = roomRepository.userFaceDao.findFailCount()
            // The synced-user total is the sum of the success and fail counts, so 40 successful
            // plus 2 failed gives 42.
            dbInfo.value = DbInfoData(
                schoolName = if (StringUtils.isEmpty(schoolName)) "未绑定" else schoolName,
                studentCount = roomRepository.studentDao.findAllCount(),
                syncUserCount = successUser + failUser,
                successSyncCount = successUser,
                failSyncCount = failUser,
            )
        }
        // The activation check runs synchronously on the caller's thread. When it fails, the
        // stored activation result is shown, or empty text if none was stored.
        if (FaceAuthManager.checkActive()) {
            activeRes.value = "激活成功"
        } else {
            activeRes.value = KeyValueManager.faceActiveRes ?: ""
        }
    }

    fun checkUpdate(activity: Activity) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val result = Get<ResultBean<UpgradeInfoBean>>(ApiConstants.API_GET_VERSION) {
                    param("osModel", Build.MODEL)
                    param("version", AppUtils.getAppVersionName())
                }.await()

                if (!result.flag) {
                    withMain {
                        Toast.makeText(
                            MyApplication.instance,
                            "获取信息失败:${result.msg}",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    syncUserLoading.value = false
                    return@launch
                }
                // A successful response with no data means no upgrade is available. Otherwise the
                // data drives upgradeApp, which is called from this IO coroutine.
                if (result.data == null) {
                    withMain {
                        Toast.makeText(MyApplication.instance, "已是最新版本", Toast.LENGTH_SHORT).show()
                    }
                }
                result.data?.apply {
                    upgradeApp(activity, this)
                }
            } catch (e: Exception) {
                // Failures, including any thrown inside upgradeApp, are only logged.
                Timber.e("报错了" + e.message)
            }

        }
    }

    @Throws(PackageManager.NameNotFoundException::class)
    fun upgradeApp(activity: Activity, info: UpgradeInfoBean) {
        // The APK is always saved under the same fixed name. The server's URL, version code,
        // version name and description configure the download, and build().download() starts it.
        var builder = DownloadManager.Builder(activity)
        builder.apkUrl(info.apkUrl)
        builder.apkName("appupdate.apk")
        builder.smallIcon(R.drawable.logo_round)
        builder.apkVersionCode(info.versionCode)
        builder.apkVersionName(info.version)
        builder.apkDescription(info.des)
        builder.build().download()
    }
}
