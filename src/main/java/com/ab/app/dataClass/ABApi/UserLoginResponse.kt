/*
 * Describes the user returned after a login: identity, role and optional region.
 */
package com.ab.app.dataClass.ABApi

data class UserLoginResponse(
    val id: String,
    val name: String,
    val username: String,
    val role: String,
    val roleText: String,
    val regionId: String?,
    val regionName: String?,
    val isActive: Boolean
)
