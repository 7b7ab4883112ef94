/*
 * Carries the username and password submitted for a login attempt.
 */
package com.ab.app.dataClass.ABApi

data class UserLoginRequest(
    val Username: String,
    val Password: String
)
