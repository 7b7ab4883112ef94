/*
 * Compares the bytes of ESCPOSCommands and ModerninhaPOSCommands for barcodes and checks centering
 * in ModerninhaPOSCommands.formatTextWithAlignment.
 */
package com.ab.app.components

import com.ab.app.components.ModerninhaPOSCommands.TextAlignment
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

/** Bytes que as tabelas ESC/POS da impressora térmica e da Moderninha montam */
class PrinterCommandsTest {
    private val data = "7891234".toByteArray(Charsets.ISO_8859_1)

    @Test fun barcodeOfTypesZeroToSixEndsInNulAndLaterTypesCarryTheirLength() {
        // For type 2 the expected bytes are 0x1D 0x6B, the type, the seven data bytes and a
        // closing 0.
        val ean13 = byteArrayOf(0x1D, 0x6B, 2) + data + byteArrayOf(0)
        assertArrayEquals(ean13, ESCPOSCommands.getBarcodeCommand("7891234", 2))
        assertArrayEquals(ean13, ModerninhaPOSCommands.getBarcodeCommand("7891234", 2))
        // For type 73 a length byte, 7 here, comes before the data and there is no closing 0.
        val code128 = byteArrayOf(0x1D, 0x6B, 73, data.size.toByte()) + data
        assertArrayEquals(code128, ESCPOSCommands.getBarcodeCommand("7891234", 73))
        assertArrayEquals(code128, ModerninhaPOSCommands.getBarcodeCommand("7891234", 73))
    }

    @Test fun textWiderThanTheLineIsCenteredWithoutPadding() {
        // Fourteen characters in a width of 10 come back unchanged.
        assertEquals("BILHETE 100001", ModerninhaPOSCommands.formatTextWithAlignment("BILHETE 100001", 10, TextAlignment.CENTER))
        // "PIN" in a width of 8 leaves 5 spaces, split 2 before and 3 after.
        assertEquals("  PIN   ", ModerninhaPOSCommands.formatTextWithAlignment("PIN", 8, TextAlignment.CENTER))
    }
}
