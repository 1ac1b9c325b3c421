package io.galvilio.somdoctor.ui.home.dashboard

import io.galvilio.somdoctor.data.model.remote.Hospital

/**
 * Passes the chosen hospital, which may be null, straight to the view model.
 */
class HospitalHandler(
    private val viewModel: DashBoardViewModel,
) : (Hospital?) -> Unit {
    override fun invoke(hospital: Hospital?) {
        viewModel.setHospital(hospital)
    }
}
