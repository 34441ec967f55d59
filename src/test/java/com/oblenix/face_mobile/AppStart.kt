/*
 * Boots MainActivity under Robolectric and keeps it running for a set time, then prints the
 * screen's texts, swipes the drawer open and prints them again. It also saves a screenshot of the
 * whole window. The host must be set up before the activity is built, and the activity is
 * destroyed before the camera is shut down, the same order the other tests use. The start.seconds
 * system property sets how long the app runs before the first read.
 */
package com.oblenix.face_mobile

import android.graphics.Bitmap
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.core.view.drawToBitmap
import androidx.test.core.app.ApplicationProvider
import com.oblenix.face_mobile.util.network.ApiConstants
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app the way its host does (not part of the test run):
 * mvn -B -ntp test -Dtest=AppStart -Dapi.base=http://127.0.0.1:8080 -Dstart.seconds=30
 * Prints the texts on the screen, main screen and opened drawer, and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
class AppStart {
    @Test
    fun start() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        TestSupport.setUpHost(context)
        println("== server: " + ApiConstants.API_BASE)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        // Integer.getInteger reads the system property start.seconds and falls back to 15, so
        // passing 30 pumps for 30000 ms.
        TestSupport.pump(Integer.getInteger("start.seconds", 15) * 1000L)
        val root = activity.window.decorView
        println("== main screen: " + TestSupport.screenTexts(root))
        // The swipe starts 2 px from the left edge, where the drawer's edge gesture is caught, and
        // ends at 80% of the root's width.
        swipe(root, 2f, root.width * 0.8f)
        TestSupport.pump(1500)
        println("== drawer: " + TestSupport.screenTexts(root))
        val png = File("target/screen.png")
        // drawToBitmap needs a view that has been laid out, which the earlier pumping provides;
        // PNG quality 100 is lossless.
        png.outputStream().use { root.drawToBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== wrote ${png.absolutePath}")
        // The activity is taken down through pause, stop and destroy before the camera is
        // released.
        controller.pause().stop().destroy()
        TestSupport.shutDownCamera(context)
    }

    // 从左边缘右滑打开抽屉
    private fun swipe(view: View, fromX: Float, toX: Float) {
        val y = view.height / 2f
        val down = SystemClock.uptimeMillis()
        // All the events share one downTime. Each MOVE advances eventTime by 16 ms while the
        // thread sleeps 16 ms, so the gesture passes as ten steps at about 60 Hz. With fromX 2 and
        // toX 800, step 5 lands at x = 2 + 798*5/10 = 401.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y, 0))
        for (step in 1..10) {
            val x = fromX + (toX - fromX) * step / 10
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 16L, MotionEvent.ACTION_MOVE, x, y, 0))
            SystemClock.sleep(16)
        }
        // The UP event arrives at down+200 at the final x, which ends the drag so the drawer can
        // settle open.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, toX, y, 0))
    }
}
