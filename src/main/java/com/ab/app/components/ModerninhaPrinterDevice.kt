/*
 * Pairs a Bluetooth device with its name, its address and a model that defaults to UNKNOWN.
 */
package com.ab.app.components

import android.bluetooth.BluetoothDevice

data class ModerninhaPrinterDevice(
    val device: BluetoothDevice,
    val name: String,
    val address: String,
    val model: ModerninhaModel = ModerninhaModel.UNKNOWN,
)
