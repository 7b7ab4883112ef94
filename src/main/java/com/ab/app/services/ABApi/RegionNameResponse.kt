/*
 * Pairs a region's UUID with its name as one immutable value.
 */
package com.ab.app.services.ABApi

import java.util.UUID

data class RegionNameResponse(
    val id: UUID,
    val name: String
)
