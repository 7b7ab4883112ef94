/*
 * Returns every Place enum constant, in declaration order, as a response.
 */
package com.ab.app.services

import com.ab.app.dataClass.Place
import com.ab.app.dataClass.PlacingResponse

class PlacingService {
    suspend fun getPlacings():PlacingResponse{
        return PlacingResponse(Place.values().toList())
    }
}
