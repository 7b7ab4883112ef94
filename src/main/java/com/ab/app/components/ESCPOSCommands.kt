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
    val INIT_ADVANCED = byteArrayOf()
    
    /** Inicialización completa, usada para marcas desconocidas */
    val INIT_FULL = byteArrayOf()

    // ========================================
    // COMANDOS DE ALINEACIÓN
    // ========================================
    
    val ALIGN_LEFT = byteArrayOf()
    val ALIGN_CENTER = byteArrayOf()
    val ALIGN_RIGHT = byteArrayOf()

    // ========================================
    // COMANDOS DE FORMATO DE TEXTO
    // ========================================
    
    val BOLD_ON = byteArrayOf()
    val BOLD_OFF = byteArrayOf()
    val UNDERLINE_ON = byteArrayOf()
    val UNDERLINE_OFF = byteArrayOf()
    val INVERSE_ON = byteArrayOf()
    val INVERSE_OFF = byteArrayOf()

    // ========================================
    // COMANDOS DE TAMAÑO DE FUENTE
    // ========================================
    
    val FONT_SIZE_NORMAL = byteArrayOf()
    val FONT_SIZE_DOUBLE_WIDTH = byteArrayOf()
    val FONT_SIZE_DOUBLE_HEIGHT = byteArrayOf()
    val FONT_SIZE_DOUBLE = byteArrayOf()
    val FONT_SIZE_LARGE = byteArrayOf()

    // ========================================
    // COMANDOS DE CORTE DE PAPEL
    // ========================================
    
    /** Comando de corte */
    val CUT_PAPER = byteArrayOf()
    
    /** Comando de corte parcial */
    val CUT_PAPER_PARTIAL = byteArrayOf()

    // ========================================
    // COMANDOS DE CARACTERES ESPECIALES
    // ========================================
    
    /** Forzar codificación UTF-8 */
    val CHARSET_UTF8 = byteArrayOf()
    
    /** Forzar codificación ISO-8859-1 */
    val CHARSET_ISO8859_1 = byteArrayOf()
    
    /** Forzar codificación CP850 (Western European) */
    val CHARSET_CP850 = byteArrayOf()
    
    /** Forzar codificación CP1252 (Windows-1252) */
    val CHARSET_CP1252 = byteArrayOf()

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
    val SPACING_SINGLE = byteArrayOf()
    
    /** Interlineado doble */
    val SPACING_DOUBLE = byteArrayOf()

    // ========================================
    // COMANDOS DE MÁRGENES
    // ========================================
    
    val MARGIN_LEFT_0 = byteArrayOf()
    val MARGIN_LEFT_10 = byteArrayOf()
    val MARGIN_LEFT_20 = byteArrayOf()

    // ========================================
    // COMANDOS DE BITMAP (para logos e imágenes)
    // ========================================
    
    val BITMAP_MODE_NORMAL = byteArrayOf()
    val BITMAP_MODE_DOUBLE_WIDTH = byteArrayOf()
    val BITMAP_MODE_DOUBLE_HEIGHT = byteArrayOf()
    val BITMAP_MODE_DOUBLE = byteArrayOf()

    // ========================================
    // COMANDOS DE DIAGNÓSTICO
    // ========================================
    
    val SELF_TEST = byteArrayOf()
    val GET_STATUS = byteArrayOf()
    
    // ========================================
    // COMANDOS DE FEED (avance de papel)
    // ========================================
    
    val FEED_PAPER_1 = byteArrayOf()
    val FEED_PAPER_2 = byteArrayOf()
    val FEED_PAPER_3 = byteArrayOf()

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
        return byteArrayOf(29, 107, type.toByte(), dataBytes.size.toByte()) + dataBytes
    }
    
    /**
     * Genera comando de código QR
     * @param data Datos del QR
     * @param size Tamaño del QR (no se usa)
     */
    fun getQRCodeCommand(data: String, size: Int = 3): ByteArray {
        val dataBytes = data.toByteArray(Charsets.ISO_8859_1)
        return byteArrayOf(
            *dataBytes                   // Datos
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
        val INIT = byteArrayOf()
        
        val CHARSET = byteArrayOf()
    }
    
    // Comandos específicos para Epson
    object Epson {
        val INIT = byteArrayOf()
        
        val CHARSET = byteArrayOf()
    }
    
    // Comandos específicos para Citizen
    object Citizen {
        val INIT = byteArrayOf()
        
        val CHARSET = byteArrayOf()
    }
    
    // Comandos específicos para Star
    object Star {
        val INIT = byteArrayOf()
        
        val CHARSET = byteArrayOf()
    }
    
    // Comandos específicos para Zebra
    object Zebra {
        val INIT = byteArrayOf()
        
        val CHARSET = byteArrayOf()
    }
}
