/*
 * Holds a single helper that decodes a JPEG and shrinks it to fit within a maximum width and
 * height.
 */
package com.oblenix.face_mobile.face.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory

object ImageUtil {

    /**
     * Decodes the JPEG and scales it down to fit within maxWidth x maxHeight, keeping its aspect
     * ratio; a smaller picture is returned as it is. Bytes that are no picture throw.
     */
    fun jpegToScaledBitmap(jpeg: ByteArray, maxWidth: Int, maxHeight: Int): Bitmap {
        val bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size)
            ?: throw IllegalArgumentException("图片解码失败")
        // The smaller ratio wins, so both sides fit. For example, 4000x3000 into 800x800 gives
        // min(0.2, 0.267)=0.2, which yields 800x600.
        val scale = minOf(maxWidth.toFloat() / bitmap.width, maxHeight.toFloat() / bitmap.height)
        if (scale >= 1f) return bitmap
        // maxOf(1, …) stops a very thin picture from rounding down to zero pixels, which
        // createScaledBitmap rejects.
        val width = maxOf(1, (bitmap.width * scale).toInt())
        val height = maxOf(1, (bitmap.height * scale).toInt())
        return Bitmap.createScaledBitmap(bitmap, width, height, true)
    }
}
