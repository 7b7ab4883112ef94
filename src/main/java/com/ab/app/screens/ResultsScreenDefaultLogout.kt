package com.ab.app.screens

// Lambda vazia sem capturas
internal object ResultsScreenDefaultLogout : () -> Unit { override fun invoke() {} }
