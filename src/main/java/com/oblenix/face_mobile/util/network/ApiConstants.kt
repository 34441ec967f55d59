package com.oblenix.face_mobile.util.network

/**
 * Every endpoint is built from API_BASE, so changing it moves all of them. The system property
 * api.base points API_BASE at another server (e.g. the stand-in on this machine).
 */
object ApiConstants {
    val API_BASE get() = System.getProperty("api.base") ?: "https://api.example"
    val API_GET_VERSION get() = API_BASE + "/tmn-app/version-info"
    val API_UP_ATT_FILE get() = API_BASE + "/tmn-app/up-att-file"
    val API_SEND_SPEAK get() = API_BASE + "/tmn-app/speech"
    val API_GET_ALL_DATA get() = API_BASE + "/tmn-app/get-all-data"
    val API_TTS_FILE get() = API_BASE + "/tmn-app/tts-file"
    val API_UP_STU_ATT get() = API_BASE + "/tmn-app/up-stu-att"
}
