package com.ab.app.screens

// Lambda vazia sem capturas
internal object ResultsScreenResultsScreenClosure : () -> Unit { override fun invoke() {} }
