/*
 * Suspends while the given modal bottom sheet animates to its hidden state.
 */
package io.galvilio.somdoctor.ui.home.appointments.details

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState

@ExperimentalMaterialApi
private suspend fun hideAppointmentSheet(
    modalSheetState: ModalBottomSheetState
) = modalSheetState.hide()
