/*
 * Click handler that calls the navigation callback only when the current bet model holds any
 * numbers.
 */
package com.ab.app.composables

import com.ab.app.viewModel.BetViewModel

internal class BarNavigationNextButtonClick(private val betViewModel: BetViewModel, private val navigation: ()->Unit):()->Unit{
    override fun invoke(){
        if(betViewModel.betState.value.model.numbers.size > 0){
            navigation()
        }
    }
}
