package com.ab.app.components

object ModerninhaPOSCommands {
    
    // COMANDOS ESSENCIAIS
    val INIT = byteArrayOf(0x1B, 0x40) // ESC @ - Inicializar impressora
    
    // COMANDOS AVANÇADOS DE INICIALIZAÇÃO
    val INIT_ADVANCED = byteArrayOf(0x1B, 0x40, 0x1B, 0x32) // Inicialização avançada
    val INIT_FULL = byteArrayOf(0x1B, 0x40, 0x1B, 0x32, 0x1B, 0x61, 0x00, 0x1D, 0x21, 0x00) // Inicialização completa
    
    // COMANDOS DE ALINHAMENTO DE TEXTO
    val ALIGN_LEFT = byteArrayOf(0x1B, 0x61, 0x00) // Alinhamento à esquerda
    val ALIGN_CENTER = byteArrayOf(0x1B, 0x61, 0x01) // Alinhamento central
    val ALIGN_RIGHT = byteArrayOf(0x1B, 0x61, 0x02) // Alinhamento à direita
    
    // COMANDOS DE JUSTIFICAÇÃO
    val JUSTIFY_LEFT = byteArrayOf(0x1B, 0x61, 0x00) // Justificação à esquerda
    val JUSTIFY_CENTER = byteArrayOf(0x1B, 0x61, 0x01) // Justificação central
    val JUSTIFY_RIGHT = byteArrayOf(0x1B, 0x61, 0x02) // Justificação à direita
    
    // COMANDOS DE FORMATAÇÃO DE TEXTO
    val BOLD_ON = byteArrayOf(0x1B, 0x45, 0x01) // Ativar negrito
    val BOLD_OFF = byteArrayOf(0x1B, 0x45, 0x00) // Desativar negrito
    val UNDERLINE_ON = byteArrayOf(0x1B, 0x2D, 0x01) // Ativar sublinhado
    val UNDERLINE_OFF = byteArrayOf(0x1B, 0x2D, 0x00) // Desativar sublinhado
    val INVERSE_ON = byteArrayOf(0x1D, 0x42, 0x01) // Texto invertido
    val INVERSE_OFF = byteArrayOf(0x1D, 0x42, 0x00) // Desativar texto invertido
    
    // COMANDOS DE TAMANHO DE FONTE
    val FONT_SIZE_NORMAL = byteArrayOf(0x1D, 0x21, 0x00) // Tamanho normal
    val FONT_SIZE_DOUBLE_WIDTH = byteArrayOf(0x1D, 0x21, 0x10) // Largura dupla
    val FONT_SIZE_DOUBLE_HEIGHT = byteArrayOf(0x1D, 0x21, 0x01) // Altura dupla
    val FONT_SIZE_DOUBLE = byteArrayOf(0x1D, 0x21, 0x11) // Tamanho duplo
    val FONT_SIZE_LARGE = byteArrayOf(0x1D, 0x21, 0x22) // Tamanho grande
    
    // COMANDOS ALTERNATIVOS DE TAMANHO DE FONTE
    val FONT_SIZE_NORMAL_ALT = byteArrayOf(0x1B, 0x21, 0x00) // Tamanho normal
    val FONT_SIZE_DOUBLE_WIDTH_ALT = byteArrayOf(0x1B, 0x21, 0x20) // Largura dupla
    val FONT_SIZE_DOUBLE_HEIGHT_ALT = byteArrayOf(0x1B, 0x21, 0x10) // Altura dupla
    val FONT_SIZE_DOUBLE_ALT = byteArrayOf(0x1B, 0x21, 0x30) // Tamanho duplo
    
    // COMANDOS DE QUEBRA DE LINHA
    val CRLF = byteArrayOf(0x0D, 0x0A) // CR LF - Quebra de linha
    val LF = byteArrayOf(0x0A) // LF - Line Feed (sem Carriage Return)
    val CR = byteArrayOf(0x0D) // CR - Carriage Return
    
    // COMANDOS DE CORTE DE PAPEL
    val CUT_PAPER = byteArrayOf(0x1D, 0x56, 0x00) // Corte total
    val CUT_PAPER_PARTIAL = byteArrayOf(0x1D, 0x56, 0x01) // Corte parcial
    val CUT_PAPER_FEED_AND_CUT = byteArrayOf(0x1D, 0x56, 0x42, 0x03) // Feed + corte
    
    // COMANDOS DE CONFIGURAÇÃO DE CARACTERES
    val CHARSET_UTF8 = byteArrayOf(0x1C, 0x28, 0x43, 0x02, 0x00, 0x30, 0x02) // UTF-8
    val CHARSET_ISO8859_1 = byteArrayOf(0x1B, 0x74, 0x10) // ISO-8859-1
    val CHARSET_CP850 = byteArrayOf(0x1B, 0x74, 0x02) // CP850
    val CHARSET_CP1252 = byteArrayOf(0x1B, 0x74, 0x10) // CP1252
    val CHARSET_CP437 = byteArrayOf(0x1B, 0x74, 0x00) // CP437
    
    // COMANDOS DE LINHA
    val LINE_SEPARATOR = "--------------------------------".toByteArray(charset("ISO-8859-1")) // 32 caracteres
    val LINE_SEPARATOR_THICK = "================================".toByteArray(charset("ISO-8859-1")) // Linha grossa
    val LINE_SEPARATOR_DOUBLE = "================================".toByteArray(charset("ISO-8859-1")) // Linha dupla
    val LINE_SEPARATOR_SHORT = "----------------".toByteArray(charset("ISO-8859-1")) // Linha curta (16 caracteres)
    
    // COMANDOS DE ESPAÇAMENTO
    val SPACING_SINGLE = byteArrayOf(0x1B, 0x33, 0x1E) // Espaçamento simples
    val SPACING_DOUBLE = byteArrayOf(0x1B, 0x33, 0x3C) // Espaçamento duplo
    val SPACING_NORMAL = byteArrayOf(0x1B, 0x32) // ESC 2 - Espaçamento normal
    val SPACING_NARROW = byteArrayOf(0x1B, 0x33, 0x14) // Espaçamento estreito
    
    // COMANDOS DE MARGEM
    val MARGIN_LEFT_0 = byteArrayOf(0x1D, 0x4C, 0x00, 0x00) // Margem esquerda 0mm
    val MARGIN_LEFT_5 = byteArrayOf(0x1D, 0x4C, 0x28, 0x00) // Margem esquerda 5mm
    val MARGIN_LEFT_10 = byteArrayOf(0x1D, 0x4C, 0x50, 0x00) // Margem esquerda 10mm
    val MARGIN_LEFT_15 = byteArrayOf(0x1D, 0x4C, 0x78, 0x00) // Margem esquerda 15mm
    val MARGIN_LEFT_20 = byteArrayOf(0x1D, 0x4C, 0xA0.toByte(), 0x00) // Margem esquerda 20mm
    
    // COMANDOS DE LARGURA DA ÁREA DE IMPRESSÃO
    val PRINT_AREA_WIDTH_MAX = byteArrayOf(0x1D, 0x57, 0x80.toByte(), 0x01) // Largura máxima
    val PRINT_AREA_WIDTH_STANDARD = byteArrayOf(0x1D, 0x57, 0x68, 0x01) // Largura padrão
    
    // COMANDOS DE POSICIONAMENTO ABSOLUTO/RELATIVO
    // Funções para criar comandos dinâmicos de posicionamento
    fun setAbsolutePosition(position: Int): ByteArray {
        val pos = position and 0xFF
        val posH = (position shr 8) and 0xFF
        return byteArrayOf(0x1B, 0x24.toByte(), pos.toByte(), posH.toByte()) // ESC $ n1 n2
    }
    
    fun setRelativePosition(position: Int): ByteArray {
        val pos = position and 0xFF
        val posH = (position shr 8) and 0xFF
        return byteArrayOf(0x1B, 0x5C.toByte(), pos.toByte(), posH.toByte()) // ESC \ n1 n2
    }
    
    // COMANDOS DE TAB - Espaçamento horizontal
    val HT = byteArrayOf(0x09) // HT - Tab horizontal
    fun setTabPositions(vararg positions: Int): ByteArray {
        val commands = mutableListOf<Byte>()
        commands.add(0x1B) // ESC
        commands.add(0x44) // D
        for (pos in positions) {
            commands.add(pos.toByte())
        }
        commands.add(0x00) // Terminador
        return commands.toByteArray()
    }
    
    // COMANDOS DE FEED DE PAPEL
    val FEED_PAPER_1 = byteArrayOf(0x1B, 0x64, 0x01) // Feed 1 linha
    val FEED_PAPER_2 = byteArrayOf(0x1B, 0x64, 0x02) // Feed 2 linhas
    val FEED_PAPER_3 = byteArrayOf(0x1B, 0x64, 0x03) // Feed 3 linhas
    val FEED_PAPER_4 = byteArrayOf(0x1B, 0x64, 0x04) // Feed 4 linhas
    
    // COMANDOS DE CÓDIGO DE BARRAS - GS k
    fun getBarcodeCommand(data: String, type: Int = 0): ByteArray {
        val dataBytes = data.toByteArray(charset("ISO-8859-1"))
        // Tipos 0 a 6: dados terminados em NUL; a partir do 65: byte de tamanho antes dos dados
        if (type in 0..6) return byteArrayOf(0x1D, 0x6B, type.toByte()) + dataBytes + byteArrayOf(0x00)
        return byteArrayOf(0x1D, 0x6B, type.toByte(), dataBytes.size.toByte()) + dataBytes
    }
    
    // COMANDOS DE QR CODE
    fun getQRCodeCommand(data: String, size: Int = 4): ByteArray {
        val dataBytes = data.toByteArray(charset("ISO-8859-1"))
        val pL = (dataBytes.size + 3) and 0xFF
        val pH = ((dataBytes.size + 3) shr 8) and 0xFF
        return byteArrayOf(
            0x1D, 0x28, 0x6B, 0x04, 0x00, 0x31, 0x41, 0x32, 0x00, // GS ( k: modelo 2
            0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x43, size.toByte(), // GS ( k: tamanho do módulo
            0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x45, 0x30, // GS ( k: correção de erro L
            0x1D, 0x28, 0x6B, pL.toByte(), pH.toByte(), 0x31, 0x50, 0x30 // GS ( k: guardar os dados
        ) + dataBytes + byteArrayOf(0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x51, 0x30) // GS ( k: imprimir
    }
    
    // COMANDOS DE DIAGNÓSTICO
    val SELF_TEST = byteArrayOf(0x1D, 0x28, 0x41, 0x02, 0x00, 0x00, 0x02)
    val GET_STATUS = byteArrayOf(0x10, 0x04, 0x01)
    
    // FUNÇÕES AUXILIARES
    
    // Função para formatar texto com alinhamento usando preenchimento com espaços
    fun formatTextWithAlignment(text: String, width: Int = 32, alignment: TextAlignment = TextAlignment.LEFT): String {
        return when (alignment) {
            TextAlignment.LEFT -> text.padEnd(width, ' ')
            TextAlignment.CENTER -> {
                val totalPadding = (width - text.length).coerceAtLeast(0)
                val leftPadding = totalPadding / 2
                val rightPadding = totalPadding - leftPadding
                " ".repeat(leftPadding) + text + " ".repeat(rightPadding)
            }
            TextAlignment.RIGHT -> text.padStart(width, ' ')
        }
    }
    
    // Função para criar texto em duas colunas (ex: item e preço)
    fun formatTwoColumns(left: String, right: String, totalWidth: Int = 32): String {
        val spacing = totalWidth - left.length - right.length
        return if (spacing > 0) {
            left + " ".repeat(spacing) + right
        } else {
            // Se não cabe, trunca o left e adiciona espaço
            val maxLeftLength = totalWidth - right.length - 1
            left.take(maxLeftLength) + " " + right
        }
    }
    
    // Função para criar texto em três colunas (ex: item, quantidade, preço)
    fun formatThreeColumns(left: String, center: String, right: String, totalWidth: Int = 32): String {
        val leftSpace = (totalWidth - center.length) / 2 - left.length
        val rightSpace = totalWidth - left.length - center.length - right.length - leftSpace
        
        return if (leftSpace > 0 && rightSpace > 0) {
            left + " ".repeat(leftSpace) + center + " ".repeat(rightSpace) + right
        } else {
            formatTwoColumns(left, right, totalWidth)
        }
    }
    
    // Função para resetar formatação de texto
    fun resetTextFormatting(): ByteArray {
        return BOLD_OFF + UNDERLINE_OFF + INVERSE_OFF + FONT_SIZE_NORMAL + ALIGN_LEFT
    }
    
    // Função para criar: tabela simples
    fun printTableRow(columns: List<String>, widths: List<Int>): ByteArray {
        if (columns.size != widths.size) {
            throw IllegalArgumentException("O número de colunas deve ser igual ao número de larguras")
        }
        
        val row = StringBuilder()
        columns.forEachIndexed { index, column ->
            val width = widths[index]
            row.append(column.take(width).padEnd(width, ' '))
        }
        return row.toString().toByteArray(charset("ISO-8859-1")) + CRLF
    }
    
    // Enum para alinhamento de texto
    enum class TextAlignment {
        LEFT, CENTER, RIGHT
    }
    
    // COMANDOS ESPECÍFICOS PARA MODERNINHA POS
    object ModerninhaInit {
        val FULL_INIT = INIT_FULL + CHARSET_ISO8859_1
        
        // Função para teste de impressão
        fun testPrint(): ByteArray {
            val result = mutableListOf<Byte>()
            result.addAll(FULL_INIT.toList())
            
            // Texto de teste
            result.addAll(ALIGN_CENTER.toList())
            result.addAll(BOLD_ON.toList())
            result.addAll("TESTE MODERNINHA POS".toByteArray(charset("ISO-8859-1")).toList())
            result.addAll(CRLF.toList())
            
            result.addAll(BOLD_OFF.toList())
            result.addAll(ALIGN_LEFT.toList())
            result.addAll("Impressao funcionando!".toByteArray(charset("ISO-8859-1")).toList())
            result.addAll(CRLF.toList())
            
            // Feed e corte
            result.addAll(FEED_PAPER_2.toList())
            result.addAll(CUT_PAPER_PARTIAL.toList())
            
            return result.toByteArray()
        }
    }
}
