/*
 * Holds a list of Place values under a single placing field.
 */
package com.ab.app.dataClass

data class PlacingResponse(
    val placing: List<Place>
)
