/*
 * Wraps the one non-null region id that a parameter search needs.
 */
package com.ab.app.dataClass

import java.util.UUID

data class RegionParameterSearchRequest(
    val regionId: UUID
)
