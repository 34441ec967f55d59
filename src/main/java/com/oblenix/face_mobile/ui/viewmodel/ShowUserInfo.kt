package com.oblenix.face_mobile.ui.viewmodel

/**
 * The name shown on the main screen's banner after a match.
 */
data class ShowUserInfo(val name: String)
