// Stand-in for the appupdate library (com.azhon.appupdate), which is not served on Maven Central.
// download() fetches apkUrl with a plain OkHttpClient on a background thread into
// <cacheDir>/<apkName>, then hands the file to the system package installer through the
// FileProvider "<packageName>.appupdate.fileprovider". A failure is logged and nothing is started.
// The version code, version name, description and icon are kept but not shown (no dialog).
package com.azhon.appupdate.manager

import android.app.Activity
import android.content.Intent
import android.util.Log
import androidx.core.content.FileProvider
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import kotlin.concurrent.thread

class DownloadManager private constructor(builder: Builder) {
    private val activity = builder.activity
    private val apkUrl = builder.apkUrl
    private val apkName = builder.apkName

    class Builder(internal val activity: Activity) {
        internal var apkUrl = ""
        internal var apkName = "appupdate.apk"
        internal var smallIcon = 0
        internal var apkVersionCode = 0
        internal var apkVersionName = ""
        internal var apkDescription = ""

        fun apkUrl(apkUrl: String): Builder = apply { this.apkUrl = apkUrl }
        fun apkName(apkName: String): Builder = apply { this.apkName = apkName }
        fun smallIcon(smallIcon: Int): Builder = apply { this.smallIcon = smallIcon }
        fun apkVersionCode(apkVersionCode: Int): Builder = apply { this.apkVersionCode = apkVersionCode }
        fun apkVersionName(apkVersionName: String): Builder = apply { this.apkVersionName = apkVersionName }
        fun apkDescription(apkDescription: String): Builder = apply { this.apkDescription = apkDescription }
        fun build(): DownloadManager = DownloadManager(this)
    }

    /**
     * The download starts whatever apkVersionCode holds; the real library first compares
     * apkVersionCode with the installed app's version code and offers the update only when it is
     * higher.
     */
    fun download() {
        thread(name = "appupdate-download") {
            val file = File(activity.cacheDir, apkName)
            try {
                fetch(file)
            } catch (e: Exception) {
                Log.e(TAG, "apk download failed: $apkUrl", e)
                return@thread
            }
            activity.runOnUiThread { install(file) }
        }
    }

    /** Writes to a temp file next to the target, then moves it over the target. */
    private fun fetch(file: File) {
        file.parentFile?.mkdirs()
        val temp = File(file.parentFile, file.name + ".tmp")
        try {
            OkHttpClient().newCall(Request.Builder().url(apkUrl).build()).execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP ${response.code} ${response.message}")
                val body = response.body ?: throw IOException("no body")
                body.byteStream().use { input -> temp.outputStream().use { input.copyTo(it) } }
            }
            Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING)
        } finally {
            temp.delete()
        }
    }

    private fun install(file: File) {
        try {
            val uri = FileProvider.getUriForFile(activity, activity.packageName + ".appupdate.fileprovider", file)
            val intent = Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            activity.startActivity(intent)
        } catch (e: Exception) {
            Log.e(TAG, "cannot start the installer for $file", e)
        }
    }

    private companion object {
        const val TAG = "DownloadManager"
    }
}
