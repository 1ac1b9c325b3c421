/*
 * Exposes the hospital provider's global-variant state to the doctor details screen and sends an
 * analytics event when booking is opened. The state flow comes straight from the provider, so
 * collectors see its updates.
 */
package io.galvilio.somdoctor.ui.home.doctordetails

import io.galvilio.somdoctor.data.base.BaseViewModel
import io.galvilio.somdoctor.data.model.local.EventPropertyModel
import io.galvilio.somdoctor.utils.analyticlogger.AmplitudeLogger
import io.galvilio.somdoctor.utils.resources.HospitalServiceProvider
import kotlinx.coroutines.flow.StateFlow

class DoctorDetailsViewModel(
    hospitalServiceProvider: HospitalServiceProvider,
    private val amplitudeLogger: AmplitudeLogger
) : BaseViewModel() {

    /**
     * Read once at construction. The value is nullable, so collectors must handle null.
     */
    val globalVariable: StateFlow<HospitalServiceProvider.GlobalVariants?> =
        hospitalServiceProvider.globalVariant

    fun logBookingClick(doctorName: String, department: String) {
        // Logs one event with the doctor name and department as its two properties, passed
        // unchanged.
        amplitudeLogger.logAmplitudeEvent(
            "doctor_booking_flow_opened",
            listOf(
                EventPropertyModel(
                    "doctor_name",
                    doctorName
                ),
                EventPropertyModel(
                    "department",
                    department
                )
            )
        )
    }
}
