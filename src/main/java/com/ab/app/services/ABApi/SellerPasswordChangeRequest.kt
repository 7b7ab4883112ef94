/*
 * Carries a seller id with current and new password strings together.
 */
package com.ab.app.services.ABApi

import java.util.UUID

data class SellerPasswordChangeRequest(
    val id: UUID,
    val currentPassword: String,
    val newPassword: String
)
