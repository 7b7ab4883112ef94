package com.ab.app.dataClass

/**
 * Configurações ativas (marca e cores do app) devolvidas pelo back end
 */
data class SettingsResponse(
    val id: String?,
    val siteName: String?,
    val siteTitle: String?,
    val siteSubtitle: String?,
    val logoDark: String?,
    val faviconUrl: String?,
    val appVersion: String?,
    val androidLightPrimary: String?,
    val androidLightSecondary: String?,
    val androidLightTertiary: String?,
    val androidLightBackground: String?,
    val androidLightSurface: String?,
    val androidLightOnPrimary: String?,
    val androidLightOnSecondary: String?,
    val androidLightOnTertiary: String?,
    val androidLightOnBackground: String?,
    val androidLightOnSurface: String?,
    val androidDarkPrimary: String?,
    val androidDarkSecondary: String?,
    val androidDarkTertiary: String?,
    val androidDarkBackground: String?,
    val androidDarkSurface: String?,
    val androidDarkOnPrimary: String?,
    val androidDarkOnSecondary: String?,
    val androidDarkOnTertiary: String?,
    val androidDarkOnBackground: String?,
    val androidDarkOnSurface: String?,
    val androidLightButtonPrimary: String?,
    val androidLightButtonSecondary: String?,
    val androidDarkButtonPrimary: String?,
    val androidDarkButtonSecondary: String?
)
