/*
 * Models the reply to a login call, which Gson fills by matching JSON keys to these property
 * names.
 */
package com.ab.app.dataClass.ABApi

import com.google.gson.annotations.SerializedName

/**
 * Properties typed with a question mark may be null when the reply leaves them out.
 */
data class LoginResponse(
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
    val printerType: String?,
    @SerializedName("prizeExpirationDays")
    val prizeExpirationDays: Int?
)
