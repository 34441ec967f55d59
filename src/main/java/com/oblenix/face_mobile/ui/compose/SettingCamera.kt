/*
 * Renders a horizontal radio group for choosing the front or back camera lens. The selected lens
 * is both read from and written to MainViewModel's cameraId, so the selection always mirrors that
 * shared state.
 */
package com.oblenix.face_mobile.ui.compose

import androidx.camera.core.CameraSelector
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.oblenix.face_mobile.ui.viewmodel.MainViewModel

@Composable
fun RadioButtonSingleSelection(modifier: Modifier = Modifier) {
    // Each item's id is a CameraX lens-facing constant, which is compared directly against
    // cameraId to decide which option is selected.
    val items = listOf(CameraItem("前置", CameraSelector.LENS_FACING_FRONT), CameraItem("后置", CameraSelector.LENS_FACING_BACK))
    // viewModel() returns the instance scoped to the nearest ViewModelStoreOwner, so other
    // composables under the same owner share this cameraId.
    val mainViewModel: MainViewModel = viewModel()
    val cameraState = mainViewModel.cameraId.collectAsStateWithLifecycle()
    // selectableGroup marks the rows as one radio group for accessibility services.
    Row(modifier.selectableGroup()) {
        items.forEach { cameraItem ->
            Row(
                Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .height(56.dp)
                    .selectable(
                        selected = (cameraItem.id == cameraState.value),
                        onClick = { mainViewModel.cameraId.value = cameraItem.id },
                        role = Role.RadioButton
                    )
                    .padding(horizontal = 5.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // onClick is null so taps reach only the row's selectable, making the whole 56dp
                // row the touch target.
                RadioButton(
                    selected = (cameraItem.id == cameraState.value),
                    onClick = null
                )
                Text(
                    text = cameraItem.name,
                    modifier = Modifier.padding(start = 5.dp),
                )
            }
        }
    }
}
