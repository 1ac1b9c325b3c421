/*
 * Renders one lazy-list row: it takes the doctor at the index, draws its card in the item scope,
 * and on click logs the click through the view model before passing the doctor to onDoctorClick.
 */
package io.galvilio.somdoctor.ui.home.doctors

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import io.galvilio.somdoctor.data.model.remote.DoctorsResponse
import io.galvilio.somdoctor.data.model.uistate.DoctorsViewState
import io.galvilio.somdoctor.utils.resources.HospitalServiceProvider

internal class DoctorItemContent(
    private val doctors: List<DoctorsResponse>,
    private val viewState: State<DoctorsViewState>,
    private val viewModel: DoctorsViewModel,
    private val onDoctorClick: (DoctorsResponse) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val response = doctors[index]
        scope.DoctorCard(
            response,
            viewState.value.globalVariants == HospitalServiceProvider.GlobalVariants.HOSPITAL
        ) {
            // A missing department title is logged as an empty string.
            viewModel.logDoctorItemClickEvent(response.name, response._departmentTitle ?: "")
            onDoctorClick(response)
        }
    }
}
