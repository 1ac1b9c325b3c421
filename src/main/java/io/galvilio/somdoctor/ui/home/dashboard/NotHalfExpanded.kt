package io.galvilio.somdoctor.ui.home.dashboard

import androidx.compose.material.ModalBottomSheetValue

/**
 * Sheet-state predicate that returns false only for HalfExpanded and true for every other value.
 */
object NotHalfExpanded : (ModalBottomSheetValue) -> Boolean {
    override fun invoke(it: ModalBottomSheetValue): Boolean {
        return it != ModalBottomSheetValue.HalfExpanded
    }
}
