/*
 * Turns a Place and its optional numbers into a display title; any Place other than PlaceX or
 * PlaceXToX shows its description.
 */
package com.ab.app.dataClass

fun getTitle(place: Place, firstNumber: Int?, secondNumber: Int?, thirdNumber: Int?): String {
    return when (place) {
        Place.PlaceX -> "${firstNumber ?: "_"}P"
        // A missing number prints as "_", so 2 and null give "2P ao _P".
        Place.PlaceXToX -> "${firstNumber ?: "_"}P ao ${secondNumber ?: "_"}P"
        else -> place.description
    }
}
