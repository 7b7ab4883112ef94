/*
 * Pairs a success flag with a nullable message for password changes.
 */
package com.ab.app.services.ABApi

data class SellerPasswordChangeResponse (
    val isSuccess: Boolean,
    val message: String?
)
