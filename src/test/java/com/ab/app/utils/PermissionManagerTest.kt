/*
 * On a Robolectric activity, checks three things: PermissionManager wants Bluetooth access while
 * BLUETOOTH_CONNECT is not granted, it requests exactly that one permission, and it stops asking
 * once the shadow grants it.
 */
package com.ab.app.utils

import android.Manifest
import androidx.activity.ComponentActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PermissionManagerTest {
    @Test fun bluetoothConnectIsAskedUntilGranted() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        assertTrue(PermissionManager.shouldRequestBluetoothPermissions(activity))
        PermissionManager.requestBluetoothPermissions(activity)
        // The shadow records the last request, whose array must hold only BLUETOOTH_CONNECT.
        assertArrayEquals(arrayOf(Manifest.permission.BLUETOOTH_CONNECT), shadowOf(activity).lastRequestedPermission.requestedPermissions)

        shadowOf(activity).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        assertFalse(PermissionManager.shouldRequestBluetoothPermissions(activity))
    }
}
