package com.ab.app.dataClass.ABApi

// Modelos de dados para a API AB
data class LoginRequest(
    val Login: String,
    val Password: String
)
