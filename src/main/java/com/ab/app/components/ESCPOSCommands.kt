package com.ab.app.components

/**
 * Comandos ESC/POS para impresoras térmicas.
 */
object ESCPOSCommands {
    
    // ========================================
    // COMANDOS DE INICIALIZACIÓN GENERALES
    // ========================================
    
    /** Reset básico */
    val INIT = byteArrayOf(27, 64) // ESC @
    
    /** Inicialización avanzada */
    val INIT_ADVANCED = byteArrayOf(27, 64, 27, 50) // ESC @ + ESC 2
    
    /** Inicialización completa, usada para marcas desconocidas */
    val INIT_FULL = byteArrayOf(27, 64, 27, 50, 27, 97, 0, 29, 33, 0) // ESC @ + ESC 2 + ESC a 0 + GS ! 0

    // ========================================
    // COMANDOS DE ALINEACIÓN
    // ========================================
    
    val ALIGN_LEFT = byteArrayOf(27, 97, 0) // ESC a 0
    val ALIGN_CENTER = byteArrayOf(27, 97, 1) // ESC a 1
    val ALIGN_RIGHT = byteArrayOf(27, 97, 2) // ESC a 2

    // ========================================
    // COMANDOS DE FORMATO DE TEXTO
    // ========================================
    
    val BOLD_ON = byteArrayOf(27, 69, 1) // ESC E 1
    val BOLD_OFF = byteArrayOf(27, 69, 0) // ESC E 0
    val UNDERLINE_ON = byteArrayOf(27, 45, 1) // ESC - 1
    val UNDERLINE_OFF = byteArrayOf(27, 45, 0) // ESC - 0
    val INVERSE_ON = byteArrayOf(29, 66, 1) // GS B 1
    val INVERSE_OFF = byteArrayOf(29, 66, 0) // GS B 0

    // ========================================
    // COMANDOS DE TAMAÑO DE FUENTE
    // ========================================
    
    val FONT_SIZE_NORMAL = byteArrayOf(29, 33, 0) // GS ! 0
    val FONT_SIZE_DOUBLE_WIDTH = byteArrayOf(29, 33, 16) // GS ! 0x10
    val FONT_SIZE_DOUBLE_HEIGHT = byteArrayOf(29, 33, 1) // GS ! 0x01
    val FONT_SIZE_DOUBLE = byteArrayOf(29, 33, 17) // GS ! 0x11
    val FONT_SIZE_LARGE = byteArrayOf(29, 33, 34) // GS ! 0x22

    // ========================================
    // COMANDOS DE CORTE DE PAPEL
    // ========================================
    
    /** Comando de corte */
    val CUT_PAPER = byteArrayOf(29, 86, 0) // GS V 0
    
    /** Comando de corte parcial */
    val CUT_PAPER_PARTIAL = byteArrayOf(29, 86, 1) // GS V 1

    // ========================================
    // COMANDOS DE CARACTERES ESPECIALES
    // ========================================
    
    /** Forzar codificación UTF-8 */
    val CHARSET_UTF8 = byteArrayOf(28, 40, 67, 2, 0, 48, 2) // FS ( C: codificación UTF-8
    
    /** Forzar codificación ISO-8859-1 */
    val CHARSET_ISO8859_1 = byteArrayOf(27, 116, 16) // ESC t 16 (WPC1252, incluye ISO-8859-1)
    
    /** Forzar codificación CP850 (Western European) */
    val CHARSET_CP850 = byteArrayOf(27, 116, 2) // ESC t 2
    
    /** Forzar codificación CP1252 (Windows-1252) */
    val CHARSET_CP1252 = byteArrayOf(27, 116, 16) // ESC t 16

    // ========================================
    // COMANDOS DE SALTO DE LÍNEA
    // ========================================
    
    /** CRLF */
    val CRLF = byteArrayOf(13, 10) // CR + LF
    
    /** Line Feed (LF) */
    val LF = byteArrayOf(10)
    
    /** Carriage Return (CR) */
    val CR = byteArrayOf(13)

    // ========================================
    // COMANDOS DE LÍNEAS Y SEPARADORES
    // ========================================
    
    val LINE_SEPARATOR = "--------------------------------".toByteArray(Charsets.ISO_8859_1)
    val LINE_SEPARATOR_THICK = "================================".toByteArray(Charsets.ISO_8859_1)
    val LINE_SEPARATOR_DOUBLE = "================================".toByteArray(Charsets.ISO_8859_1)

    // ========================================
    // COMANDOS DE ESPACIADO
    // ========================================
    
    /** Interlineado simple */
    val SPACING_SINGLE = byteArrayOf(27, 50) // ESC 2
    
    /** Interlineado doble */
    val SPACING_DOUBLE = byteArrayOf(27, 51, 60) // ESC 3 60

    // ========================================
    // COMANDOS DE MÁRGENES
    // ========================================
    
    val MARGIN_LEFT_0 = byteArrayOf(29, 76, 0, 0) // GS L 0
    val MARGIN_LEFT_10 = byteArrayOf(29, 76, 80, 0) // GS L 80 puntos (10 mm)
    val MARGIN_LEFT_20 = byteArrayOf(29, 76, 160.toByte(), 0) // GS L 160 puntos (20 mm)

    // ========================================
    // COMANDOS DE BITMAP (para logos e imágenes)
    // ========================================
    
    val BITMAP_MODE_NORMAL = byteArrayOf(29, 118, 48, 0) // GS v 0 0
    val BITMAP_MODE_DOUBLE_WIDTH = byteArrayOf(29, 118, 48, 1) // GS v 0 1
    val BITMAP_MODE_DOUBLE_HEIGHT = byteArrayOf(29, 118, 48, 2) // GS v 0 2
    val BITMAP_MODE_DOUBLE = byteArrayOf(29, 118, 48, 3) // GS v 0 3

    // ========================================
    // COMANDOS DE DIAGNÓSTICO
    // ========================================
    
    val SELF_TEST = byteArrayOf(29, 40, 65, 2, 0, 0, 2) // GS ( A
    val GET_STATUS = byteArrayOf(16, 4, 1) // DLE EOT 1
    
    // ========================================
    // COMANDOS DE FEED (avance de papel)
    // ========================================
    
    val FEED_PAPER_1 = byteArrayOf(27, 100, 1) // ESC d 1
    val FEED_PAPER_2 = byteArrayOf(27, 100, 2) // ESC d 2
    val FEED_PAPER_3 = byteArrayOf(27, 100, 3) // ESC d 3

    // ========================================
    // FUNCIONES UTILITARIAS
    // ========================================

    /**
     * Genera comando de código de barras
     * @param data Datos del código de barras
     * @param type Tipo de código (0 = UPC-A, 1 = UPC-E, 2 = EAN13, etc.)
     */
    fun getBarcodeCommand(data: String, type: Int = 0): ByteArray {
        val dataBytes = data.toByteArray(Charsets.ISO_8859_1)
        // Tipos 0 a 6: dados terminados em NUL; a partir do 65: byte de tamanho antes dos dados
        if (type in 0..6) return byteArrayOf(29, 107, type.toByte()) + dataBytes + byteArrayOf(0)
        return byteArrayOf(29, 107, type.toByte(), dataBytes.size.toByte()) + dataBytes
    }
    
    /**
     * Genera comando de código QR
     * @param data Datos del QR
     * @param size Tamaño del QR (no se usa)
     */
    fun getQRCodeCommand(data: String, size: Int = 3): ByteArray {
        val dataBytes = data.toByteArray(Charsets.ISO_8859_1)
        val pL = ((dataBytes.size + 3) and 0xFF).toByte()
        val pH = (((dataBytes.size + 3) shr 8) and 0xFF).toByte()
        return byteArrayOf(
            29, 40, 107, pL, pH, 49, 80, 48, // GS ( k: guardar los datos del QR
            *dataBytes,                  // Datos
            29, 40, 107, 3, 0, 49, 81, 48 // GS ( k: imprimir el QR
        )
    }
    
    /**
     * Obtiene comandos de inicialización específicos para cada marca
     */
    fun getInitCommandsForPrinter(printerName: String): ByteArray {
        return when {
            printerName.uppercase().contains("BIXOLON") -> Bixolon.INIT
            printerName.uppercase().contains("EPSON") -> Epson.INIT
            printerName.uppercase().contains("CITIZEN") -> Citizen.INIT
            printerName.uppercase().contains("STAR") -> Star.INIT
            printerName.uppercase().contains("ZEBRA") -> Zebra.INIT
            else -> INIT_FULL // Comandos genéricos para marcas desconocidas
        }
    }
    
    /**
     * Obtiene comandos de charset específicos para cada marca
     */
    fun getCharsetCommandsForPrinter(printerName: String): ByteArray {
        return when {
            printerName.uppercase().contains("BIXOLON") -> Bixolon.CHARSET
            printerName.uppercase().contains("EPSON") -> Epson.CHARSET
            printerName.uppercase().contains("CITIZEN") -> Citizen.CHARSET
            printerName.uppercase().contains("STAR") -> Star.CHARSET
            printerName.uppercase().contains("ZEBRA") -> Zebra.CHARSET
            else -> CHARSET_ISO8859_1 // Valor por defecto
        }
    }
    
    /**
     * Combina los comandos de formato de texto activados
     */
    fun getTextFormatting(bold: Boolean = false, underline: Boolean = false, inverse: Boolean = false): ByteArray {
        val commands = mutableListOf<Byte>()
        if (bold) {
            commands.addAll(BOLD_ON.toList())
        }
        if (underline) {
            commands.addAll(UNDERLINE_ON.toList())
        }
        if (inverse) {
            commands.addAll(INVERSE_ON.toList())
        }
        return commands.toByteArray()
    }
    
    /**
     * Desactiva negrita, subrayado e inverso
     */
    fun resetTextFormatting(): ByteArray {
        return BOLD_OFF + UNDERLINE_OFF + INVERSE_OFF
    }
    
    /**
     * Crea una línea de formato con bordes
     */
    fun printLineWithBorders(text: String, width: Int = 32): ByteArray {
        val border = "=".repeat(width)
        val paddedText = text.padEnd(width, ' ')
        val formatted = "$border\n$paddedText\n$border\n"
        return formatted.toByteArray(Charsets.ISO_8859_1)
    }
    
    /**
     * Crea línea de dos columnas (ej: "Item: ... Precio")
     */
    fun printTableRow(left: String, right: String, width: Int = 32): ByteArray {
        val totalWidth = width - left.length - right.length
        val spaces = " ".repeat(maxOf(1, totalWidth))
        return "$left$spaces$right\n".toByteArray(Charsets.ISO_8859_1)
    }
    
    /**
     * Configuración de impresoras específicas
     */
    
    // Comandos específicos para Bixolon
    object Bixolon {
        val INIT = byteArrayOf(27, 64) // ESC @
        
        val CHARSET = byteArrayOf(27, 116, 16) // ESC t 16
    }
    
    // Comandos específicos para Epson
    object Epson {
        val INIT = byteArrayOf(27, 64) // ESC @
        
        val CHARSET = byteArrayOf(27, 116, 16) // ESC t 16
    }
    
    // Comandos específicos para Citizen
    object Citizen {
        val INIT = byteArrayOf(27, 64) // ESC @
        
        val CHARSET = byteArrayOf(27, 116, 16) // ESC t 16
    }
    
    // Comandos específicos para Star
    object Star {
        val INIT = byteArrayOf(27, 64) // ESC @
        
        val CHARSET = byteArrayOf(27, 116, 16) // ESC t 16
    }
    
    // Comandos específicos para Zebra
    object Zebra {
        val INIT = byteArrayOf(27, 64) // ESC @
        
        val CHARSET = byteArrayOf(27, 116, 16) // ESC t 16
    }
}
