package com.oblenix.face_mobile

import android.content.Context
import android.media.MediaPlayer
import android.speech.tts.TextToSpeech
import androidx.test.core.app.ApplicationProvider
import com.drake.net.Get
import com.drake.net.Post
import com.oblenix.face_mobile.ui.viewmodel.saveJpgByteArrayToTempFile
import com.oblenix.face_mobile.util.MediaPlayerManager
import com.oblenix.face_mobile.util.TTSManager
import com.oblenix.face_mobile.util.jsonToBean
import com.oblenix.face_mobile.util.mmkv.KeyValueManager
import com.oblenix.face_mobile.util.network.bean.ResultBean
import com.oblenix.face_mobile.util.network.bean.TerminalConfig
import com.oblenix.face_mobile.util.toBeanList
import com.oblenix.face_mobile.util.toJson
import com.oblenix.face_mobile.util.toast
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/** The network setup and the helpers. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class NetAndHelpersTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Before
    fun setUp() = TestSupport.setUpHost(context)

    @Test
    fun networkSetup_sendsSnAndVersionOnEveryRequest_andFailsOnANon200Code() {
        val headers = mutableListOf<Pair<String?, String?>>()
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        http.createContext("/") { exchange ->
            headers.add(exchange.requestHeaders.getFirst("sn") to exchange.requestHeaders.getFirst("version"))
            val body = if (exchange.requestURI.path == "/ok") """{"code":200,"flag":true,"msg":"","data":"好"}"""
            else """{"code":500,"flag":false,"msg":"服务异常","data":null}"""
            val bytes = body.toByteArray()
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        http.start()
        try {
            val base = "http://127.0.0.1:${http.address.port}"
            assertEquals("好", runBlocking { Get<ResultBean<String>>("$base/ok").await() }.data)
            val failure = runCatching { runBlocking { Post<ResultBean<String>>("$base/bad") { json("{}") }.await() } }
            assertEquals("服务异常", failure.exceptionOrNull()?.message)
            assertEquals(listOf(KeyValueManager.mac to "1.0", KeyValueManager.mac to "1.0"), headers)
        } finally {
            http.stop(0)
        }
    }

    @Test
    fun helpers_gsonToastPlayerSpeechAndTempFile() {
        val configs = listOf(TerminalConfig("S1", "示例小学"), TerminalConfig("S2"))
        assertEquals(configs, configs.toJson().toBeanList<TerminalConfig>())
        assertEquals(configs[0], configs[0].toJson().jsonToBean<TerminalConfig>())

        context.toast { "提示" }
        assertEquals("提示", ShadowToast.getTextOfLatestToast())

        val voice = File(context.filesDir, "v.wav").apply { writeBytes(ByteArray(16)) }
        MediaPlayerManager.play(voice.path)
        val player = MediaPlayerManager::class.java.getDeclaredField("mediaPlayer")
            .apply { isAccessible = true }.get(MediaPlayerManager) as MediaPlayer
        assertEquals(DataSource.toDataSource(voice.path), shadowOf(player).dataSource)
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).state)

        val tts = TTSManager::class.java.getDeclaredField("tts").apply { isAccessible = true }.get(TTSManager) as TextToSpeech
        // An engine that failed to load: speak returns at once and says nothing.
        TTSManager::class.java.getDeclaredField("isSpeakReady").apply { isAccessible = true }.set(null, false)
        shadowOf(tts).onInitListener.onInit(TextToSpeech.ERROR)
        Executors.newSingleThreadExecutor { Thread(it).apply { isDaemon = true } }
            .submit { TTSManager.speak("不读") }.get(2, TimeUnit.SECONDS)
        assertNull(shadowOf(tts).lastSpokenText)
        shadowOf(tts).onInitListener.onInit(TextToSpeech.SUCCESS)
        TTSManager.speak("一年级一班,张小明")
        assertEquals("一年级一班,张小明", shadowOf(tts).lastSpokenText)
        TTSManager.destroy()
        assertTrue(shadowOf(tts).isShutdown)

        val bytes = byteArrayOf(1, 2, 3)
        assertArrayEquals(bytes, saveJpgByteArrayToTempFile(bytes)!!.readBytes())
    }
}
