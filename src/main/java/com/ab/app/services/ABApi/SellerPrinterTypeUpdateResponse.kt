/*
 * Returns a success flag, nullable message and nullable printer type together.
 */
package com.ab.app.services.ABApi

data class SellerPrinterTypeUpdateResponse(
    val isSuccess: Boolean,
    val message: String?,
    val printerType: String?
)
