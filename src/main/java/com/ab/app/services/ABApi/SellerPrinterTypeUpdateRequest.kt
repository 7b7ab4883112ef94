/*
 * Bundles a seller id with a printer type that may be null.
 */
package com.ab.app.services.ABApi

import java.util.UUID

data class SellerPrinterTypeUpdateRequest(
    val id: UUID,
    val printerType: String?
)
