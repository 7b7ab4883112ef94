/*
 * Holds a seller id, required name and optional phone for profile updates.
 */
package com.ab.app.services.ABApi

import java.util.UUID

data class SellerProfileUpdateRequest(
    val id: UUID,
    val name: String,
    val phone: String?
)
