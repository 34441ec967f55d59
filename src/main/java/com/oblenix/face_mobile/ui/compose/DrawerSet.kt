/*
 * Builds a modal settings drawer whose rows show values collected from SettingViewModel state
 * flows, and whose sync button calls back into that same view model. Each new emission of
 * sync-loading state, database info or activation result recomposes the drawer, and the new values
 * are passed into helper composables that render the rows. Most rows are NavigationDrawerItem
 * entries with selected set to false and an empty onClick, so they serve as display lines.
 * LoadingIndicator provides a small styled spinner for progress states.
 */
package com.oblenix.face_mobile.ui.compose

import android.app.Activity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.oblenix.face_mobile.ui.viewmodel.MainViewModel
import com.oblenix.face_mobile.ui.viewmodel.SettingViewModel

/**
 * Must run inside a composition that has a ViewModelStoreOwner, and LocalContext must be an
 * Activity, because the context is cast with as and a failed cast throws ClassCastException.
 */
@Composable
fun SettingDrawer() {
    val context = LocalContext.current
    // viewModel() returns the instance scoped to the nearest ViewModelStoreOwner, so the same view
    // models are reused across recompositions and configuration changes rather than created on
    // each call.
    val mainViewModel = viewModel<MainViewModel>()
    val settingViewModel = viewModel<SettingViewModel>()
    
    // 观察设置ViewModel状态
    val syncUserLoading by settingViewModel.syncUserLoading.collectAsStateWithLifecycle()
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so these
    // values pause in the background and resume from the latest emission.
    val dbInfo by settingViewModel.dbInfo.collectAsStateWithLifecycle()
    val activeRes by settingViewModel.activeRes.collectAsStateWithLifecycle()

    // 获取Activity引用
    val activity = context as Activity

    ModalDrawerSheet {
        // Vertical scrolling keeps every section reachable when the drawer is shorter than its
        // content.
        Column(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .verticalScroll(rememberScrollState())
        ) {
            Spacer(Modifier.height(12.dp))
            // 抽屉头部
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("设置",modifier = Modifier.padding(8.dp), style = MaterialTheme.typography.titleLarge )
                Icon(Icons.Outlined.Settings, contentDescription = null)
            }
            HorizontalDivider()

            // 相机设置部分
            Text(
                "相机设置",
                modifier = Modifier.padding(16.dp),
                style = MaterialTheme.typography.titleMedium
            )

            // With selected false and an empty onClick, this row is only a heading for the camera
            // options, and tapping it changes nothing.
            NavigationDrawerItem(
                label = { Text("Camera回显") },
                icon = { Icon(Icons.Outlined.Settings, contentDescription = "相机设置") },
                selected = false,
                onClick = {}
            )
            RadioButtonSingleSelection()

            HorizontalDivider(modifier = Modifier.padding(vertical = 8.dp))

            // 人员设置部分
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    "人员设置",
                    modifier = Modifier.padding(16.dp),
                    style = MaterialTheme.typography.titleMedium
                )

                // 同步按钮
                val syncUsers = remember(settingViewModel) {
                    { settingViewModel.syncAllData() }
                }
                // The button is enabled only while syncUserLoading is false, so a second
                // syncAllData call cannot start until the flow reports false again. The remembered
                // lambda keeps onClick the same instance across recompositions and is rebuilt only
                // if settingViewModel changes.
                Button(
                    onClick = syncUsers,
                    enabled = !syncUserLoading
                ) {
                    // syncButtonContent receives the same flag that disables the button, so the
                    // label and the enabled state switch together.
                    syncButtonContent(syncUserLoading)
                }
            }
            
            // 数据库信息项
            NavigationDrawerItem(
                label = { dbInfoItem(dbInfo) },
                selected = false,
                onClick = {}
            )
            
            // 人数统计项
            NavigationDrawerItem(
                label = { userItem(dbInfo) },
                selected = false,
                onClick = {}
            )
            
            // 设备数统计项
            NavigationDrawerItem(
                label = { deviceItem(dbInfo) },
                selected = false,
                onClick = {}
            )
            
            Spacer(Modifier.height(12.dp))

            // The device section below reuses userItem(dbInfo) and passes the Activity from the
            // cast above into activityItem along with settingViewModel.
            HorizontalDivider(modifier = Modifier.padding(vertical = 8.dp))

            // 设备信息部分
            Text(
                "设备信息",
                modifier = Modifier.padding(16.dp),
                style = MaterialTheme.typography.titleMedium
            )
            // This label text is a literal rather than view model state, and the badge slot
            // renders personIcon with the current context.
            NavigationDrawerItem(
                label = { Text("性别检测: 女") },
                badge = { personIcon(context) },
                selected = false,
                onClick = {}
            )
            
            // 人数统计项
            NavigationDrawerItem(
                label = { userItem(dbInfo) },
                selected = false,
                onClick = {}
            )
            
            // 激活状态项
            NavigationDrawerItem(
                label = { activeResItem(activeRes) },
                selected = false,
                onClick = {}
            )
            
            // 激活项
            NavigationDrawerItem(
                label = { Text("激活") },
                badge = { activityItem(settingViewModel, activity) },
                selected = false,
                onClick = {}
            )
            
            Spacer(Modifier.height(12.dp))
        }
    }
}

// 通用加载指示器
@Composable
fun LoadingIndicator() {
    // Without a progress argument, CircularProgressIndicator is indeterminate and keeps animating
    // for as long as it stays in the composition.
    CircularProgressIndicator(
        modifier = Modifier.size(20.dp),
        color = MaterialTheme.colorScheme.secondary,
        strokeWidth = 2.dp,
        trackColor = MaterialTheme.colorScheme.surfaceVariant
    )
}
