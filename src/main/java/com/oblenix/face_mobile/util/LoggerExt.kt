/*
 * Thin helpers that send lambda-built messages to Timber and show short or long Android toasts;
 * initLogger must run first to plant a debug tree.
 */
package com.oblenix.face_mobile.util

import android.content.Context
import android.widget.Toast

import timber.log.Timber

fun initLogger() {
    Timber.plant(Timber.DebugTree())
}

/**
 * The supplier is evaluated on every call, even when no tree is planted.
 */
fun logd(supplier: () -> String) {
    Timber.d(supplier())
}
fun logi(supplier: () -> String) {
    Timber.i(supplier())
}
fun logw(supplier: () -> String) {
    Timber.w(supplier())
}
fun loge(supplier: () -> String) {
    Timber.e(supplier())
}


/**
 * Same debug level as logd.
 */
fun log(supplier: () -> String) {
    Timber.d(supplier())
}

fun Context.toast(value: () -> String) {
    Toast.makeText(this, value(), Toast.LENGTH_SHORT).show()
}

fun Context.toastLong(value: () -> String) {
    Toast.makeText(this, value(), Toast.LENGTH_LONG).show()
}
