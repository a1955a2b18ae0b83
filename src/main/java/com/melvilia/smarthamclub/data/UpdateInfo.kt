package com.melvilia.smarthamclub.data

import kotlinx.serialization.Serializable

/**
 * The newest version as the update server describes it. versionCode is compared with the
 * installed one.
 */
@Serializable
data class UpdateInfo(
    val versionCode: Long,
    val versionName: String,
    val releaseNotes: String,
    val downloadUrl: String,
)
