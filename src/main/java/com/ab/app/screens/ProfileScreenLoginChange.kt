/*
 * A no-op callback object that accepts a string and ignores it.
 */
package com.ab.app.screens

internal object ProfileScreenLoginChange : (String) -> Unit {
    override fun invoke(it: String) = Unit
}
