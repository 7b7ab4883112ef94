package com.ab.app.components

object ModerninhaPOSCommands {
    
    // COMANDOS ESSENCIAIS
    val INIT = byteArrayOf(0x1B, 0x40) // ESC @ - Inicializar impressora
    
    // COMANDOS AVANÇADOS DE INICIALIZAÇÃO
    val INIT_ADVANCED = byteArrayOf() // Inicialização avançada
    val INIT_FULL = byteArrayOf() // Inicialização completa
    
    // COMANDOS DE ALINHAMENTO DE TEXTO
    val ALIGN_LEFT = byteArrayOf() // Alinhamento à esquerda
    val ALIGN_CENTER = byteArrayOf() // Alinhamento central
    val ALIGN_RIGHT = byteArrayOf() // Alinhamento à direita
    
    // COMANDOS DE JUSTIFICAÇÃO
    val JUSTIFY_LEFT = byteArrayOf() // Justificação à esquerda
    val JUSTIFY_CENTER = byteArrayOf() // Justificação central
    val JUSTIFY_RIGHT = byteArrayOf() // Justificação à direita
    
    // COMANDOS DE FORMATAÇÃO DE TEXTO
    val BOLD_ON = byteArrayOf() // Ativar negrito
    val BOLD_OFF = byteArrayOf() // Desativar negrito
    val UNDERLINE_ON = byteArrayOf() // Ativar sublinhado
    val UNDERLINE_OFF = byteArrayOf() // Desativar sublinhado
    val INVERSE_ON = byteArrayOf() // Texto invertido
    val INVERSE_OFF = byteArrayOf() // Desativar texto invertido
    
    // COMANDOS DE TAMANHO DE FONTE
    val FONT_SIZE_NORMAL = byteArrayOf() // Tamanho normal
    val FONT_SIZE_DOUBLE_WIDTH = byteArrayOf() // Largura dupla
    val FONT_SIZE_DOUBLE_HEIGHT = byteArrayOf() // Altura dupla
    val FONT_SIZE_DOUBLE = byteArrayOf() // Tamanho duplo
    val FONT_SIZE_LARGE = byteArrayOf() // Tamanho grande
    
    // COMANDOS ALTERNATIVOS DE TAMANHO DE FONTE
    val FONT_SIZE_NORMAL_ALT = byteArrayOf() // Tamanho normal
    val FONT_SIZE_DOUBLE_WIDTH_ALT = byteArrayOf() // Largura dupla
    val FONT_SIZE_DOUBLE_HEIGHT_ALT = byteArrayOf() // Altura dupla
    val FONT_SIZE_DOUBLE_ALT = byteArrayOf() // Tamanho duplo
    
    // COMANDOS DE QUEBRA DE LINHA
    val CRLF = byteArrayOf(0x0D, 0x0A) // CR LF - Quebra de linha
    val LF = byteArrayOf(0x0A) // LF - Line Feed (sem Carriage Return)
    val CR = byteArrayOf(0x0D) // CR - Carriage Return
    
    // COMANDOS DE CORTE DE PAPEL
    val CUT_PAPER = byteArrayOf() // Corte total
    val CUT_PAPER_PARTIAL = byteArrayOf() // Corte parcial
    val CUT_PAPER_FEED_AND_CUT = byteArrayOf() // Feed + corte
    
    // COMANDOS DE CONFIGURAÇÃO DE CARACTERES
    val CHARSET_UTF8 = byteArrayOf() // UTF-8
    val CHARSET_ISO8859_1 = byteArrayOf() // ISO-8859-1
    val CHARSET_CP850 = byteArrayOf() // CP850
    val CHARSET_CP1252 = byteArrayOf() // CP1252
    val CHARSET_CP437 = byteArrayOf() // CP437
    
    // COMANDOS DE LINHA
    val LINE_SEPARATOR = "--------------------------------".toByteArray(charset("ISO-8859-1")) // 32 caracteres
    val LINE_SEPARATOR_THICK = "================================".toByteArray(charset("ISO-8859-1")) // Linha grossa
    val LINE_SEPARATOR_DOUBLE = "================================".toByteArray(charset("ISO-8859-1")) // Linha dupla
    val LINE_SEPARATOR_SHORT = "----------------".toByteArray(charset("ISO-8859-1")) // Linha curta (16 caracteres)
    
    // COMANDOS DE ESPAÇAMENTO
    val SPACING_SINGLE = byteArrayOf() // Espaçamento simples
    val SPACING_DOUBLE = byteArrayOf() // Espaçamento duplo
    val SPACING_NORMAL = byteArrayOf(0x1B, 0x32) // ESC 2 - Espaçamento normal
    val SPACING_NARROW = byteArrayOf() // Espaçamento estreito
    
    // COMANDOS DE MARGEM
    val MARGIN_LEFT_0 = byteArrayOf() // Margem esquerda 0mm
    val MARGIN_LEFT_5 = byteArrayOf() // Margem esquerda 5mm
    val MARGIN_LEFT_10 = byteArrayOf() // Margem esquerda 10mm
    val MARGIN_LEFT_15 = byteArrayOf() // Margem esquerda 15mm
    val MARGIN_LEFT_20 = byteArrayOf() // Margem esquerda 20mm
    
    // COMANDOS DE LARGURA DA ÁREA DE IMPRESSÃO
    val PRINT_AREA_WIDTH_MAX = byteArrayOf() // Largura máxima
    val PRINT_AREA_WIDTH_STANDARD = byteArrayOf() // Largura padrão
    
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
    val FEED_PAPER_1 = byteArrayOf() // Feed 1 linha
    val FEED_PAPER_2 = byteArrayOf() // Feed 2 linhas
    val FEED_PAPER_3 = byteArrayOf() // Feed 3 linhas
    val FEED_PAPER_4 = byteArrayOf() // Feed 4 linhas
    
    // COMANDOS DE CÓDIGO DE BARRAS - GS k
    fun getBarcodeCommand(data: String, type: Int = 0): ByteArray {
        val dataBytes = data.toByteArray(charset("ISO-8859-1"))
        return byteArrayOf(0x1D, 0x6B, type.toByte(), dataBytes.size.toByte()) + dataBytes
    }
    
    // COMANDOS DE QR CODE
    fun getQRCodeCommand(data: String, size: Int = 4): ByteArray {
        val dataBytes = data.toByteArray(charset("ISO-8859-1"))
        val pL = (dataBytes.size + 3) and 0xFF
        val pH = ((dataBytes.size + 3) shr 8) and 0xFF
        return byteArrayOf() + dataBytes + byteArrayOf()
    }
    
    // COMANDOS DE DIAGNÓSTICO
    val SELF_TEST = byteArrayOf()
    val GET_STATUS = byteArrayOf()
    
    // FUNÇÕES AUXILIARES
    
    // Função para formatar texto com alinhamento usando preenchimento com espaços
    fun formatTextWithAlignment(text: String, width: Int = 32, alignment: TextAlignment = TextAlignment.LEFT): String {
        return when (alignment) {
            TextAlignment.LEFT -> text.padEnd(width, ' ')
            TextAlignment.CENTER -> {
                val totalPadding = width - text.length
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
        val FULL_INIT = byteArrayOf()
        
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
