package com.ab.app.screens

import com.ab.app.dataClass.BetNumber
import com.ab.app.viewModel.BetViewModel

class BetPreVisualizationBetPreVisualizationScreenClosure10x1x1x1x1x3x1x1x2x1x1x1x2x1x1x1x2(
    private val betViewModel: BetViewModel,
    private val betNumber: BetNumber
) : () -> Unit {

    override fun invoke() {
        betViewModel.setCurrentGroupOrder(betNumber.groupOrder)
        betViewModel.removeNumber(betNumber.number)
    }
}
