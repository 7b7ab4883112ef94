/*
 * Pairs a success flag with a nullable message for profile updates.
 */
package com.ab.app.services.ABApi

data class SellerProfileUpdateResponse(
    val isSuccess: Boolean,
    val message: String?
)
