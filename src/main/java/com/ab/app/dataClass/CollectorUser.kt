/*
 * Immutable collector user record; both region fields are nullable and may be absent.
 */
package com.ab.app.dataClass

data class CollectorUser(
    val id: String,
    val name: String,
    val username: String,
    val role: String,
    val regionId: String?,
    val regionName: String?,
    val isActive: Boolean
)
