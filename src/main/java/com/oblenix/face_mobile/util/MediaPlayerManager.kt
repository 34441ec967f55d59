/*
 * Plays one audio file at a time through a single shared MediaPlayer, replacing the previous
 * player on each play call.
 */
package com.oblenix.face_mobile.util

import android.media.MediaPlayer

import timber.log.Timber

object MediaPlayerManager {
    private var mediaPlayer = MediaPlayer();
    fun play(filePath: String) {
        try {
            // Releasing before recreating stops any clip still playing.
            mediaPlayer.release()
            mediaPlayer = MediaPlayer();
            mediaPlayer.setDataSource(filePath);
            // Synchronous prepare blocks the calling thread until the source is ready.
            mediaPlayer.prepare(); // 准备
            mediaPlayer.start(); // 播放
        } catch (e: Exception) {
            // Errors are logged and swallowed, so callers never see a failure.
            e.printStackTrace();
            Timber.e("报读出错了${e.localizedMessage}");
        }
    }

    fun release(){
        mediaPlayer.release()
    }
}
