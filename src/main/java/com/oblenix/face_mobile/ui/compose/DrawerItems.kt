/*
 * Small composables for the settings drawer, each showing one figure or one action. Every figure
 * tolerates a null DbInfoData, falling back to "未绑定" or 0, so the drawer can render before its
 * data has loaded. Only activityItem triggers work, through SettingViewModel.checkUpdate.
 */
package com.oblenix.face_mobile.ui.compose

import android.app.Activity
import android.content.Context
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import com.oblenix.face_mobile.ui.viewmodel.DbInfoData
import com.oblenix.face_mobile.ui.viewmodel.SettingViewModel

// 同步按钮内容：加载中显示进度
@Composable
fun syncButtonContent(loading: Boolean) {
    // While a sync is running, the label is replaced by the progress indicator, so the button has
    // no "同步" text to click.
    if (loading) LoadingIndicator() else Text("同步")
}

// 学校名称
@Composable
fun dbInfoItem(dbInfo: DbInfoData?) {
    // Only a null DbInfoData shows "未绑定"; a DbInfoData with a blank school name shows the blank.
    Text("学校: ${dbInfo?.schoolName ?: "未绑定"}")
}

// 学生人数
@Composable
fun userItem(dbInfo: DbInfoData?) {
    Text("学生人数: ${dbInfo?.studentCount ?: 0}")
}

// 人脸同步：全部 / 已注册 / 失败
@Composable
fun deviceItem(dbInfo: DbInfoData?) {
    // The three counts print in the fixed order all / registered / failed, each defaulting to 0.
    Text("人脸同步: ${dbInfo?.syncUserCount ?: 0} / ${dbInfo?.successSyncCount ?: 0} / ${dbInfo?.failSyncCount ?: 0}")
}

@Suppress("UNUSED_PARAMETER")
@Composable
fun personIcon(context: Context) {
    Icon(Icons.Outlined.Person, contentDescription = null)
}

// 激活结果
@Composable
fun activeResItem(activeRes: String) {
    Text("激活结果: $activeRes")
}

// 检查更新
@Composable
fun activityItem(settingViewModel: SettingViewModel, activity: Activity) {
    // The Activity is handed over at click time. In the tests this ends either in an install
    // intent started from that activity or in an up-to-date toast.
    TextButton(onClick = { settingViewModel.checkUpdate(activity) }) {
        Text("检查更新")
    }
}
