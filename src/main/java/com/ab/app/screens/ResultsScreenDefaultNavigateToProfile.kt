package com.ab.app.screens

// Lambda vazia sem capturas
internal object ResultsScreenDefaultNavigateToProfile : () -> Unit { override fun invoke() {} }
