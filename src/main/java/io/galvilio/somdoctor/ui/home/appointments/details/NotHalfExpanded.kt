package io.galvilio.somdoctor.ui.home.appointments.details

import androidx.compose.material.ModalBottomSheetValue

// Lets the sheet move to any state except the half-expanded one.
private object NotHalfExpanded : (ModalBottomSheetValue) -> Boolean {

    /**
     * Every other value, Hidden and Expanded included, returns true.
     */
    override fun invoke(sheetValue: ModalBottomSheetValue) = sheetValue != ModalBottomSheetValue.HalfExpanded

}
