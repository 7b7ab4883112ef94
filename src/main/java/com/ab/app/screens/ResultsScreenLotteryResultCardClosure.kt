package com.ab.app.screens

// Lambda vazia sem capturas
internal object ResultsScreenLotteryResultCardClosure : () -> Unit { override fun invoke() {} }
