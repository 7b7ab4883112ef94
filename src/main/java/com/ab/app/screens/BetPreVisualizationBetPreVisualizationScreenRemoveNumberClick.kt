/*
 * Click handler that makes the bet number's group current in the view model, then asks it to
 * remove that number.
 */
package com.ab.app.screens

import com.ab.app.dataClass.BetNumber
import com.ab.app.viewModel.BetViewModel

class BetPreVisualizationBetPreVisualizationScreenRemoveNumberClick(
    private val betViewModel: BetViewModel,
    private val betNumber: BetNumber
) : () -> Unit {

    override fun invoke() {
        betViewModel.setCurrentGroupOrder(betNumber.groupOrder)
        betViewModel.removeNumber(betNumber.number)
    }
}
