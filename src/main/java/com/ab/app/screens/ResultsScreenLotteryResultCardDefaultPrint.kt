package com.ab.app.screens

// Lambda vazia sem capturas
internal object ResultsScreenLotteryResultCardDefaultPrint : () -> Unit { override fun invoke() {} }
