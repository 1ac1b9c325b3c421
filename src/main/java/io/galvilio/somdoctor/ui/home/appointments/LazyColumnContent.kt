/*
 * Fills a lazy list from observed appointment state. A null or empty list produces a single
 * empty-state item for the selected tab, and otherwise each appointment gets one card. The list,
 * tab and variant are read only when the content is invoked.
 */
package io.galvilio.somdoctor.ui.home.appointments

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State
import androidx.navigation.NavController
import io.galvilio.somdoctor.data.model.local.SelectedAppointmentTab
import io.galvilio.somdoctor.data.model.remote.AppointmentsResponse
import io.galvilio.somdoctor.utils.resources.HospitalServiceProvider

private class LazyColumnContent(
    private val appointmentsList: State<List<AppointmentsResponse>?>,
    private val selectedTab: State<SelectedAppointmentTab>,
    private val navController: NavController,
    private val globalVariant: State<HospitalServiceProvider.GlobalVariants>,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        // The list is read once, so the null check and every item lambda use the same list.
        val currentList = appointmentsList.value
        if (currentList.isNullOrEmpty()) {
            lazyColumn.item {
                EmptyView(selectedTab.value)
            }
        } else {
            lazyColumn.items(
                count = currentList.size,
                itemContent = {
                    AppointMenCardItem(
                        currentList[it],
                        navController,
                        globalVariant.value == HospitalServiceProvider.GlobalVariants.HOSPITAL
                    )
                }
            )
        }
    }
}
