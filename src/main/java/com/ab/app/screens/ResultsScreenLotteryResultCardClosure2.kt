package com.ab.app.screens

// Lambda vazia sem capturas
internal object ResultsScreenLotteryResultCardClosure2 : () -> Unit { override fun invoke() {} }
