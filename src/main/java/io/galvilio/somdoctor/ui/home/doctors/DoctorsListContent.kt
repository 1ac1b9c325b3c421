package io.galvilio.somdoctor.ui.home.doctors

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import io.galvilio.somdoctor.R
import io.galvilio.somdoctor.data.model.remote.DoctorsResponse
import io.galvilio.somdoctor.data.model.uistate.DoctorsViewState

/**
 * Implements the LazyListScope lambda type, so an instance can be passed directly as lazy list
 * content.
 */
internal class DoctorsListContent(
    private val viewState: State<DoctorsViewState>,
    private val viewModel: DoctorsViewModel,
    private val onDoctorClick: (doctor: DoctorsResponse) -> Unit
) : (LazyListScope) -> Unit {

    override fun invoke(
        scope: LazyListScope
    ) {
        val doctors = viewState.value.doctors

        // Keys come from doctor.name, so names must be unique in the list; duplicate keys make the
        // lazy list throw.
        scope.items(
            items = doctors,
            key = { doctor -> doctor.name },
        ) { doctor ->
            DoctorCard(
                doctor = doctor,
                onDoctorClick = {
                    viewModel.selectedDoctor.value = doctor
                    onDoctorClick(doctor)
                },
                selectedId = doctor.id == viewState.value.selectedDoctor?.id,
                modifier = Modifier.padding(
                    vertical = 5.dp,
                    horizontal = dimensionResource(R.dimen.item_horizontal_margin_small)
                )
            )
        }
    }
}
