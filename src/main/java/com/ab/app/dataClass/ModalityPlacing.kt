/*
 * Defines placing modes with integer codes, looks modes up by code, and maps each Place case to a
 * mode.
 */
package com.ab.app.dataClass

enum class ModalityPlacing(val value: Int) {
    PLACE_1(0),
    PLACE_1_TO_5(1),
    PLACE_1P_1_TO_5(2),
    PLACE_X(3),
    PLACE_X_TO_X(4),
    PLACE_X_P_X_TO_X(5);
    companion object {
        /**
         * Scans every constant for a matching code and returns null when none matches, for example
         * for 7.
         */
        fun fromValue(value: Int): ModalityPlacing? {
            return ModalityPlacing.values().find { it.value == value }
        }
    }
}

fun Place.toModalityPlacing(): ModalityPlacing {
    // PLACE_1P_1_TO_5 and PLACE_X_P_X_TO_X are never produced here.
    return when (this) {
        Place.Place1 -> ModalityPlacing.PLACE_1
        Place.Place1To5 -> ModalityPlacing.PLACE_1_TO_5
        Place.PlaceX -> ModalityPlacing.PLACE_X
        Place.PlaceXToX -> ModalityPlacing.PLACE_X_TO_X
    }
}
