/*
 * Describes an app release with download link, notes and size; isRequired defaults to false.
 */
package com.ab.app.dataClass

data class AppVersion(
    val versionName: String,
    val versionCode: Int,
    val downloadUrl: String,
    val releaseNotes: String,
    val releaseDate: String,
    val fileSize: Long,
    val isRequired: Boolean = false
)
