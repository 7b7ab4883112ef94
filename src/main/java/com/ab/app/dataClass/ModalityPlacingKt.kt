@file:JvmName("ModalityPlacingKt")

package com.ab.app.dataClass

fun Place.toModalityPlacing(): ModalityPlacing {
    return when (this) {
        Place.Place1 -> ModalityPlacing.PLACE_1
        Place.Place1To5 -> ModalityPlacing.PLACE_1_TO_5
        Place.PlaceX -> ModalityPlacing.PLACE_X
        Place.PlaceXToX -> ModalityPlacing.PLACE_X_TO_X
    }
}
