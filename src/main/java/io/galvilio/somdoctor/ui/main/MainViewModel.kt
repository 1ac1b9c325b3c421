/*
 * Decides whether the main screen should start on the appointments view, and logs screen changes
 * to analytics. On construction it fetches the user's appointments through the repository. It then
 * keeps only those not more than an hour past, and sets isAppointmentsViewStartPoint to whether
 * any of them are pending or confirmed. logOnDestinationChanged records a screen_opened event for
 * a given route.
 */
package io.galvilio.somdoctor.ui.main

import androidx.lifecycle.MutableLiveData
import io.galvilio.somdoctor.data.base.BaseViewModel
import io.galvilio.somdoctor.data.mappers.AppointmentsMapper
import io.galvilio.somdoctor.data.mappers.DoctorsMapper
import io.galvilio.somdoctor.data.model.local.EventPropertyModel
import io.galvilio.somdoctor.data.model.remote.AppointmentStatus
import io.galvilio.somdoctor.data.model.remote.AppointmentsResponse
import io.galvilio.somdoctor.data.network.handler.Status
import io.galvilio.somdoctor.data.repository.ProjectRepository
import io.galvilio.somdoctor.data.storage.SharedPrefHelper
import io.galvilio.somdoctor.ui.home.appointments.AppointmentsViewModel.Companion.NEGATIVE_ONE_HOUR_IN_MILLIS
import io.galvilio.somdoctor.utils.analyticlogger.AmplitudeLogger
import io.galvilio.somdoctor.utils.resources.HospitalServiceProvider
import java.time.Duration
import java.time.Instant
import kotlinx.coroutines.launch

class MainViewModel(
    private val repository: ProjectRepository,
    private val sharedPrefHelper: SharedPrefHelper,
    private val mapper: AppointmentsMapper,
    private val doctorsMapper: DoctorsMapper,


    private val amplitudeLogger: AmplitudeLogger,
) : BaseViewModel() {
    /**
     * Starts false. After a successful fetch it becomes true or false, or null when the response
     * has no data, because of the ?. chain.
     */
    val isAppointmentsViewStartPoint = MutableLiveData(false)

    /**
     * Fetching starts as soon as the view model is created, so observers may first see the initial
     * false.
     */
    init {
        fetchUserAppointments()
    }

    private fun fetchUserAppointments() {
        coroutineScope.launch {
            // The HOSPITAL variant requests the "Published-Hospital" view, and every other variant
            // requests "Published".
            val globalVariant = if (sharedPrefHelper.globalVariant == HospitalServiceProvider.GlobalVariants.HOSPITAL) {
                "Published-Hospital"
            } else "Published"
            val appointments = repository.getAppointments(
                userId = sharedPrefHelper.userId ?: "",
                mapper = mapper,
                doctorsMapper = doctorsMapper,
                view = globalVariant
            )
            // Only SUCCESS updates the flag; any other status leaves its previous value.
            when (appointments.status) {
                Status.SUCCESS -> {
                    isAppointmentsViewStartPoint.value = filterUpcoming(appointments.data)
                        ?.any { it.status == AppointmentStatus.PENDING ||
                                it.status == AppointmentStatus.CONFIRMED }
                }
                else -> {}
            }
        }
    }

    /**
     * Returns null for a null list; otherwise returns the items whose offset from now is strictly
     * greater than NEGATIVE_ONE_HOUR_IN_MILLIS.
     */
    private fun filterUpcoming(list: List<AppointmentsResponse>?): List<AppointmentsResponse>? {
        val nowUtc = Instant.now()

        // Calculate the time difference and filter upcoming appointments
        return list?.filter { item ->
            val appointmentUtc = Instant.parse(item.date)
            // Positive for future appointments and negative for past ones; for example, an
            // appointment 30 minutes ago gives -1,800,000.
            val duration = Duration.between(nowUtc, appointmentUtc).toMillis() // Calculate the difference in milliseconds
            duration > NEGATIVE_ONE_HOUR_IN_MILLIS // Include if the appointment is in the future or less than 1 hour ago
        }

    }

    /**
     * Sends the given route as the screen_name property.
     */
    fun logOnDestinationChanged(route: String) {
        amplitudeLogger.logAmplitudeEvent(
            eventName = "screen_opened",
            eventProperties = listOf(EventPropertyModel("screen_name", route))
        )
    }
}
