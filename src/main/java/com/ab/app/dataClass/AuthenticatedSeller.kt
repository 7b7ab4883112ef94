/*
 * Immutable seller account record with value-based equality and copy().
 */
package com.ab.app.dataClass

/**
 * printerType and prizeExpirationDays default when omitted; printerType may still be passed null.
 */
data class AuthenticatedSeller(
    val id: String,
    val name: String,
    val isActive: Boolean,
    val regionId: String,
    val phone: String?,
    val point: String?,
    val comission: Double,
    val login: String,
    val regionModalityParameterId: String?,
    val image: String?,
    val printerType: String? = "Chinesa",
    val prizeExpirationDays: Int? = null // Prize claim expiration in days
)
