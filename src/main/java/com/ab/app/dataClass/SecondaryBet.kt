/*
 * Holds a secondary bet's modality, placing, three placing parameters and BigDecimal value, all
 * mutable and nullable.
 */
package com.ab.app.dataClass

import java.math.BigDecimal

data class SecondaryBet(
    var modality: Modality?,
    var placing: Place?,
    var placingParameter1: Int?,
    var placingParameter2: Int?,
    var placingParameter3: Int?,
    var value: BigDecimal?
)
