package com.oblenix.face_mobile.util

import android.content.Context
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener

import java.util.Locale

import timber.log.Timber

object TTSManager {
    private var tts: TextToSpeech? = null
    private var isSpeakNow: Boolean = false
    private var isSpeakReady: Boolean = false
    var speakWords: String = ""//说的字

    //初始化Tts
    fun init(application: Context) {
        Timber.e("tts开始初始化语音报读")
        tts = TextToSpeech(application, ttsListener);//创建自带语音对象
        tts!!.setSpeechRate(1f);//设置语速，1为正常语速
        //支持中文
        tts?.language = Locale.CHINA
        tts?.setOnUtteranceProgressListener(ttsProgressListener)

    }


    fun speak(words: String, channel: Int = 0) {
        speakWords = words
        // TTS引擎未初始化完成时不读: waiting here would block the thread its ready callback needs
        if (!isSpeakReady) return
        tts?.setSpeechRate(1f);//设置语速，1为正常语速
        // QUEUE_ADD appends after pending speech instead of interrupting it; channel becomes the
        // utterance id seen by the progress listener.
        tts?.speak(words, TextToSpeech.QUEUE_ADD, null, channel.toString());
    }

    //释放语音
    fun destroy() {
        tts?.stop();
        tts?.shutdown();
        Timber.e("tts结束语音报读");
    }

    //回调
    private val ttsListener: TextToSpeech.OnInitListener = TextToSpeech.OnInitListener { status ->
        Timber.e("语音报读初始化结果$status")

        //如果装载TTS引擎成功
        if (status == TextToSpeech.SUCCESS) {
            // Readiness is only set on a successful engine load; until then speak says nothing.
            if (tts != null) isSpeakReady = true

        }
    }

    /**
     * Tracks whether an utterance is playing: set on start, cleared on done or error.
     */
    private val ttsProgressListener = object : UtteranceProgressListener() {
        //已经开始了播放
        override fun onStart(utteranceId: String) {
            isSpeakNow = true;
            Timber.e("报读开始了");
        }

        //播放出现了错误
        override fun onError(utteranceId: String) {
            Timber.e("报读出错了");
            isSpeakNow = false;
        }

        //已经播放完成
        override fun onDone(utteranceId: String) {
            Timber.e("报读结束了");
            isSpeakNow = false;
        }
    }

}
