/*
 * Builds the main screen. A Box layers the camera PreviewView, the process-wide face-box overlay
 * and, while mainViewModel.userInfo holds a value, a banner with the matched name. The Box sits
 * inside a modal drawer whose content is the settings drawer. Both view models come from
 * viewModel() and are scoped to the hosting owner, so the screen and anything else that looks them
 * up on that owner share the same instances. The drawer's data is loaded once per SettingViewModel
 * instance, not on every recomposition.
 */
package com.oblenix.face_mobile.ui.compose

import android.view.ViewGroup
import androidx.camera.view.PreviewView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.oblenix.face_mobile.face.FaceEngineManager
import com.oblenix.face_mobile.ui.viewmodel.MainViewModel
import com.oblenix.face_mobile.ui.viewmodel.SettingViewModel

// 主界面：相机预览、人脸框、识别结果横幅，左侧设置抽屉
@Composable
fun AppScreen(previewView: PreviewView) {
    val mainViewModel = viewModel<MainViewModel>()
    val settingViewModel = viewModel<SettingViewModel>()
    // Collection follows the lifecycle: while the screen is stopped, banner changes are not
    // collected.
    val userInfo by mainViewModel.userInfo.collectAsStateWithLifecycle()

    // 抽屉的统计和激活结果从一开始就有
    LaunchedEffect(settingViewModel) { settingViewModel.init() }

    // Swiping from the left edge opens the drawer; AppStart depends on this to show it.
    ModalNavigationDrawer(drawerContent = { SettingDrawer() }) {
        Box(modifier = Modifier.fillMaxSize()) {
            // The factory returns the PreviewView passed in rather than creating one. Because it
            // comes first in the Box, the overlay and the banner draw above it.
            AndroidView(factory = { previewView }, modifier = Modifier.fillMaxSize())
            // The overlay is one view for the whole process, so a new screen takes it over.
            AndroidView(factory = {
                FaceEngineManager.faceRectView.apply { (parent as? ViewGroup)?.removeView(this) }
            }, modifier = Modifier.fillMaxSize())
            // A null userInfo removes the banner entirely, so clearing the value is how the name
            // is hidden.
            userInfo?.let {
                Text(
                    it.name,
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .fillMaxWidth()
                        .background(Color(0xCC1565C0))
                        .padding(16.dp),
                    color = Color.White,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.headlineMedium
                )
            }
        }
    }
}
