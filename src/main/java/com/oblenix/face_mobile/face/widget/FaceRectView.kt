/*
 * Overlay that strokes one coloured rectangle per face. A producer on any thread swaps in a whole
 * new list with drawRealtimeFaceInfo, and onDraw on the UI thread paints whatever list is current
 * at that moment.
 */
package com.oblenix.face_mobile.face.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View

/**
 * Draws the face boxes over the camera preview.
 */
class FaceRectView(context: Context) : View(context) {

    data class DrawInfo(val rect: Rect, val color: Int)

    /**
     * Volatile makes a list published from the detection thread visible to onDraw; the field is
     * only ever replaced whole here.
     */
    @Volatile
    var drawInfoList: List<DrawInfo> = emptyList()
        private set

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 4f
    }

    // 可在任意线程调用
    fun drawRealtimeFaceInfo(list: List<DrawInfo>) {
        drawInfoList = list
        // postInvalidate is used rather than invalidate because it is safe to call off the main
        // thread.
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawInfoList.forEach {
            // One Paint is shared by all boxes, so its colour is set again before each rectangle.
            paint.color = it.color
            canvas.drawRect(it.rect, paint)
        }
    }
}
