/*
 * Immutable state for the doctors screen: loading status, a one-shot failure message, two tab
 * lists, the fetched doctors, and the chosen hospital, variants and doctor.
 */
package io.galvilio.somdoctor.data.model.uistate

import de.palm.composestateevents.StateEventWithContent
import de.palm.composestateevents.consumed
import io.galvilio.somdoctor.data.model.local.TabRowItem
import io.galvilio.somdoctor.data.model.remote.DoctorsResponse
import io.galvilio.somdoctor.data.model.remote.Hospital
import io.galvilio.somdoctor.utils.resources.HospitalServiceProvider

/**
 * Every field has a default, so DoctorsViewState() is an idle, empty screen with nothing selected;
 * being a data class, changes yield new instances via copy().
 */
data class DoctorsViewState constructor(
    val isLoading : Boolean = false,
    val loadingFailedEvent : StateEventWithContent<String> = consumed(),
    val tabs : List<TabRowItem> = emptyList(),
    val modifiedTabs : List<TabRowItem> = emptyList(),
    val doctors : List<DoctorsResponse> = emptyList(),
    val selectedHospital : Hospital? = null,
    val globalVariants : HospitalServiceProvider.GlobalVariants? = null,
    val selectedDoctor : DoctorsResponse? = null,
)
