package io.galvilio.somdoctor.ui.home.dashboard

import io.galvilio.somdoctor.utils.resources.HospitalServiceProvider

/**
 * Action that sets the ONLINE variant and then runs the close callback. The variant is always set
 * before close runs.
 */
class OnlineAction(
    private val viewModel: DashBoardViewModel,
    private val close: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        viewModel.setGlobalVariant(HospitalServiceProvider.GlobalVariants.ONLINE)
        close()
    }
}
