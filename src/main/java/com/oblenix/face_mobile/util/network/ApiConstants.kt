package com.oblenix.face_mobile.util.network

/**
 * Every endpoint is built from API_BASE, so changing it moves all of them.
 */
object ApiConstants {
    const val API_BASE = "https://api.example"
    const val API_GET_VERSION = API_BASE + "/tmn-app/version-info"
    const val API_UP_ATT_FILE = API_BASE + "/tmn-app/up-att-file"
    const val API_SEND_SPEAK = API_BASE + "/tmn-app/speech"
    const val API_GET_ALL_DATA = API_BASE + "/tmn-app/get-all-data"
    const val API_TTS_FILE = API_BASE + "/tmn-app/tts-file"
    const val API_UP_STU_ATT = API_BASE + "/tmn-app/up-stu-att"
}
