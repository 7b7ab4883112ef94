/*
 * Place options, each pairing a display label with an integer value.
 */
package com.ab.app.dataClass

enum class Place(val description: String, val value: Int) {
    Place1("1P", 0),
    Place1To5("1P ao 5P", 1),
    PlaceX("_P", 3),
    PlaceXToX("_P ao _P", 4)
}
