/*
 * Wraps a list of available dates in one response object.
 */
package com.ab.app.dataClass

data class DateAvailableResponse (
    val datesAvailable: List<DateAvailable>
)
