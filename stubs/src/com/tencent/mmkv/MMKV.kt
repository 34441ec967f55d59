// Stand-in for MMKV (com.tencent.mmkv), whose native library cannot load on a JVM.
// A key-value store kept in memory and written to <filesDir>/mmkv/mmkv.default (a
// java.util.Properties file) after every change, loaded again on creation, so values survive a
// restart. Values are stored with a type tag ("s:" string, "i:" int): a key written as one type
// reads as absent (the default) as the other. All access is synchronized.
package com.tencent.mmkv

import android.content.Context
import java.io.File
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.util.Properties

class MMKV private constructor(private val file: File) {
    private val values = Properties()

    init {
        if (file.isFile) file.reader(Charsets.UTF_8).use { values.load(it) }
    }

    @Synchronized
    fun getString(key: String, default: String?): String? =
        values.getProperty(key)?.takeIf { it.startsWith(STRING) }?.substring(STRING.length) ?: default

    /** A null value removes the key. */
    @Synchronized
    fun putString(key: String, value: String?): Boolean {
        if (value == null) values.remove(key) else values.setProperty(key, STRING + value)
        // This gives whether the write worked, where MMKV's putString and putInt return the store
        // as a SharedPreferences.Editor and only its encode methods return a Boolean.
        return save()
    }

    @Synchronized
    fun getInt(key: String, default: Int): Int =
        values.getProperty(key)?.takeIf { it.startsWith(INT) }?.substring(INT.length)?.toIntOrNull() ?: default

    @Synchronized
    fun putInt(key: String, value: Int): Boolean {
        values.setProperty(key, INT + value)
        return save()
    }

    @Synchronized
    fun remove(key: String) {
        if (values.remove(key) != null) save()
    }

    /** Writes a temp file next to the store, then moves it over the store. */
    private fun save(): Boolean {
        val temp = File(file.parentFile, file.name + ".tmp")
        return try {
            file.parentFile?.mkdirs()
            temp.writer(Charsets.UTF_8).use { values.store(it, null) }
            Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING)
            true
        } catch (e: Exception) {
            temp.delete()
            false
        }
    }

    companion object {
        private const val STRING = "s:"
        private const val INT = "i:"

        private var rootDir: String? = null
        /** One store per file, so every caller sees (and writes) the same values. */
        private val stores = HashMap<String, MMKV>()

        /**
         * Sets the root folder to context.filesDir/mmkv (created) and returns its absolute path.
         * As at a process start, the stores are read from their files again.
         */
        @JvmStatic
        @Synchronized
        fun initialize(context: Context): String {
            val dir = File(context.filesDir, "mmkv")
            dir.mkdirs()
            stores.clear()
            return dir.absolutePath.also { rootDir = it }
        }

        /** The default store in the current root folder. */
        @JvmStatic
        @Synchronized
        fun defaultMMKV(): MMKV {
            val root = rootDir ?: throw IllegalStateException("MMKV.initialize was not called")
            val file = File(root, "mmkv.default")
            return stores.getOrPut(file.absolutePath) { MMKV(file) }
        }
    }
}
