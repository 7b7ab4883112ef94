/*
 * Pairs a Bluetooth device with its name and address, and compares instances by value.
 */
package com.ab.app.components

import android.bluetooth.BluetoothDevice

data class PrinterDevice(
    val device: BluetoothDevice,
    val name: String,
    val address: String
)
