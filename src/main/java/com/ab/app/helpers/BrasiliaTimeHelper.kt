package com.ab.app.helpers

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZoneOffset

/**
 * Datas no horário de Brasília, independente do fuso do aparelho
 */
object BrasiliaTimeHelper {
    private val BRASILIA_ZONE: ZoneId = ZoneId.of("America/Sao_Paulo")

    fun getCurrentDate(): LocalDate = LocalDate.now(BRASILIA_ZONE)

    // O DatePicker devolve a meia-noite UTC do dia escolhido
    fun millisToLocalDate(millis: Long): LocalDate = Instant.ofEpochMilli(millis).atZone(ZoneOffset.UTC).toLocalDate()
}
