package com.ab.app.screens

// Lambda vazia sem capturas
internal object ResultsScreenLotteryResultCardDefaultClick : () -> Unit { override fun invoke() {} }
