package com.ab.app.screens

import com.ab.app.dataClass.CollectorUser

internal object MainScreenAppMainScreenClosure8 : (CollectorUser) -> Unit {
    override fun invoke(it: CollectorUser) {}
}
