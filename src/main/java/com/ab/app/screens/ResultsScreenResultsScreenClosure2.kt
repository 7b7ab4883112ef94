package com.ab.app.screens

// Lambda vazia sem capturas
internal object ResultsScreenResultsScreenClosure2 : () -> Unit { override fun invoke() {} }
