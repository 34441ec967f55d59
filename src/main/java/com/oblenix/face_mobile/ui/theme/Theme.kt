/*
 * Wraps the app's content in MaterialTheme with the default light colour scheme and default
 * typography and shapes.
 */
package com.oblenix.face_mobile.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

// 应用主题
@Composable
fun FacemobileTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = lightColorScheme(), content = content)
}
