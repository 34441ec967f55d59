package com.oblenix.face_mobile.application

import android.app.Application
import com.oblenix.face_mobile.util.TTSManager
import com.oblenix.face_mobile.util.initLogger
import com.oblenix.face_mobile.util.mmkv.KeyValueManager
import com.oblenix.face_mobile.util.network.NetManager
import com.tencent.bugly.crashreport.CrashReport
import dagger.hilt.android.HiltAndroidApp
import kotlin.reflect.KProperty

@HiltAndroidApp(Application::class)
class MyApplication : Hilt_MyApplication() {

    /**
     * Assigned in the constructor so that anything the framework creates before onCreate can read
     * instance. Reading it before this runs throws UninitializedPropertyAccessException.
     */
    init {
        instance = this
    }

    override fun onCreate() {
        super.onCreate()
        // The crash reporter reads the MAC from the key-value store, so the store comes first.
        KeyValueManager.init(this)
        initBugly()
        initLogger()
        NetManager.init()
        TTSManager.init(this)
    }

    private fun initBugly(){
        CrashReport.initCrashReport(this,"YOUR_BUGLY_APP_ID",false)
        CrashReport.setDeviceId(this,KeyValueManager.mac)
        CrashReport.setUserId(KeyValueManager.mac)
    }
    companion object {
        lateinit var instance : MyApplication

        // Allows properties to be delegated to the application instance
        operator fun getValue(thisRef: Any?, property: KProperty<*>): MyApplication = instance
    }

}
