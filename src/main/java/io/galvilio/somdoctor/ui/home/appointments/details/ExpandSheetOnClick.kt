/*
 * Click callback that launches expandSheetIfHidden in the given scope, so the sheet opens without
 * blocking the caller.
 */
package io.galvilio.somdoctor.ui.home.appointments.details

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@ExperimentalMaterialApi
class ExpandSheetOnClick(
    private val coroutineScope: CoroutineScope,
    private val modalSheetState: ModalBottomSheetState
) : () -> Unit {

    /**
     * run { } discards the launched Job so invoke returns Unit.
     */
    override fun invoke() = coroutineScope.launch { expandSheetIfHidden(modalSheetState) }.run { }

}
