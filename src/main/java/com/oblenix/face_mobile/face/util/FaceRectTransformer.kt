/*
 * Maps a face box from camera-frame pixels to overlay-view pixels. adjustRect first rotates the
 * box by the display orientation, then scales it to the canvas, swapping the axes when the frame
 * is sideways, and finally flips it across the canvas's centre lines. An instance holds only
 * constructor values, so it stays valid only while the frame size, canvas size, orientation and
 * mirror settings stay the same. cameraId is carried along but plays no part in the mapping.
 */
package com.oblenix.face_mobile.face.util

import android.graphics.Rect

/**
 * Maps a face rectangle from the camera frame (previewWidth x previewHeight) onto the view
 * (canvasWidth x canvasHeight): rotated by the display orientation, scaled to the canvas, then
 * mirrored horizontally (isMirror, mirrorHorizontal) and vertically (mirrorVertical).
 */
class FaceRectTransformer(
    private val previewWidth: Int,
    private val previewHeight: Int,
    private val canvasWidth: Int,
    private val canvasHeight: Int,
    private val cameraDisplayOrientation: Int,
    val cameraId: Int,
    private val isMirror: Boolean,
    private val mirrorHorizontal: Boolean,
    private val mirrorVertical: Boolean,
) {

    fun adjustRect(rect: Rect): Rect {
        val w = previewWidth
        val h = previewHeight
        // 按显示方向旋转
        val rotated = when (cameraDisplayOrientation) {
            // At 90° the frame's y becomes x, measured from the far edge: with h=480, a box with
            // top=100 and bottom=200 gets left=280 and right=380, and its old left and right
            // become its top and bottom.
            90 -> Rect(h - rect.bottom, rect.left, h - rect.top, rect.right)
            180 -> Rect(w - rect.right, h - rect.bottom, w - rect.left, h - rect.top)
            270 -> Rect(rect.top, w - rect.right, rect.bottom, w - rect.left)
            else -> Rect(rect)
        }
        val sideways = cameraDisplayOrientation == 90 || cameraDisplayOrientation == 270
        // A sideways box lives in a space h wide and w tall, so x is scaled against h. For
        // example, a 640x480 frame at 90° onto a 720x960 canvas gives scaleX=720/480=1.5 and
        // scaleY=960/640=1.5; toInt then truncates each edge.
        val scaleX = canvasWidth.toFloat() / (if (sideways) h else w)
        val scaleY = canvasHeight.toFloat() / (if (sideways) w else h)
        // 缩放到画布
        val result = Rect(
            (rotated.left * scaleX).toInt(),
            (rotated.top * scaleY).toInt(),
            (rotated.right * scaleX).toInt(),
            (rotated.bottom * scaleY).toInt()
        )
        // 镜像
        if (isMirror != mirrorHorizontal) {
            val left = canvasWidth - result.right
            result.right = canvasWidth - result.left
            result.left = left
        }
        if (mirrorVertical) {
            // The same swap runs on the vertical axis, again reading the old bottom before it is
            // overwritten.
            val top = canvasHeight - result.bottom
            result.bottom = canvasHeight - result.top
            result.top = top
        }
        return result
    }
}
