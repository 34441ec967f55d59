package com.oblenix.face_mobile.ui.viewmodel

/**
 * The drawer's figures: school name, student count and the face sync counts.
 */
data class DbInfoData(
    val schoolName: String,
    val studentCount: Long,
    val syncUserCount: Long,
    val successSyncCount: Long,
    val failSyncCount: Long,
)
