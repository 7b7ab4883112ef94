/*
 * A toast's text and outcome; the id defaults to its creation time in milliseconds.
 */
package com.ab.app.services

data class ToastData(
    val message: String,
    val isSuccess: Boolean,
    val id: Long = System.currentTimeMillis()
)
