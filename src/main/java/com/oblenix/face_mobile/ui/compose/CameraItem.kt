/*
 * Pairs a display label with a camera lens identifier.
 */
package com.oblenix.face_mobile.ui.compose

data class CameraItem(val name: String, val id: Int)
