/*
 * Loads the user's appointments through the repository and splits them into upcoming and past
 * lists for a tabbed screen. fetchAppointments runs on creation and caches the full response in
 * allAppointments. The tab handlers only re-filter that cache into appointmentsList, so they show
 * nothing until a fetch has succeeded. Loading and error flags travel separately in stateStream,
 * where the error event stays triggered until onLoadingFailedEvent consumes it. Every filter
 * measures each date against Instant.now(), so the same data can fall into different tabs on later
 * calls.
 */
package io.galvilio.somdoctor.ui.home.appointments

import androidx.lifecycle.MutableLiveData
import de.palm.composestateevents.consumed
import de.palm.composestateevents.triggered
import io.galvilio.somdoctor.data.base.BaseViewModel
import io.galvilio.somdoctor.data.mappers.AppointmentsMapper
import io.galvilio.somdoctor.data.mappers.DoctorsMapper
import io.galvilio.somdoctor.data.model.local.SelectedAppointmentTab
import io.galvilio.somdoctor.data.model.remote.AppointmentStatus
import io.galvilio.somdoctor.data.model.remote.AppointmentsResponse
import io.galvilio.somdoctor.data.model.uistate.AppointmentsViewState
import io.galvilio.somdoctor.data.network.handler.Status
import io.galvilio.somdoctor.data.repository.ProjectRepository
import io.galvilio.somdoctor.data.storage.SharedPrefHelper
import io.galvilio.somdoctor.utils.resources.HospitalServiceProvider
import java.time.Duration
import java.time.Instant
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AppointmentsViewModel(
    hospitalServiceProvider: HospitalServiceProvider,
    private val repository: ProjectRepository,
    private val sharedPrefHelper: SharedPrefHelper,
    private val mapper: AppointmentsMapper,
    private val doctorsMapper: DoctorsMapper
) : BaseViewModel() {

    val selectedTab = MutableStateFlow(SelectedAppointmentTab.UPCOMING)
    /**
     * Unfiltered cache of the last successful response, which both tab handlers read.
     */
    private val allAppointments = MutableLiveData<List<AppointmentsResponse>?>()
    val appointmentsList = MutableStateFlow<List<AppointmentsResponse>?>(null)

    val globalVariable = hospitalServiceProvider.globalVariant
    val selectedHospital = hospitalServiceProvider.hospitalProviderState

    private val _stateStream = MutableStateFlow(AppointmentsViewState())
    val stateStream = _stateStream.asStateFlow()
    private val state get() = _stateStream.value

    /**
     * Replaces the whole state, so callers build it by copying the current value.
     */
    private fun setState(state: AppointmentsViewState) {
        _stateStream.update { state }
    }

    init {
        fetchAppointments()
    }

    fun fetchAppointments() {
        coroutineScope.launch {
            setState(state.copy(isLoading = true))

            // The publication status follows the variant stored in sharedPrefHelper, not the
            // hospitalServiceProvider passed to the constructor.
            val publicationStatus =
                if (sharedPrefHelper.globalVariant == HospitalServiceProvider.GlobalVariants.HOSPITAL) {
                    "Published-Hospital"
                } else "Published"
            // With no stored user id, the request is made with an empty id.
            val userId = sharedPrefHelper.userId ?: ""

            val response = repository.getAppointments(userId, mapper, doctorsMapper, publicationStatus)
            when (response.status) {
                Status.SUCCESS -> {
                    allAppointments.value = response.data
                    // The cache must be written first, because onPastClick reads allAppointments
                    // rather than response.data.
                    if (selectedTab.value == SelectedAppointmentTab.UPCOMING) {
                        appointmentsList.update { filterUpcoming(response.data) }
                    } else {
                        onPastClick()
                    }
                    setState(state.copy(isLoading = false))
                }

                // A null error message becomes an empty string, and the event still fires.
                Status.ERROR -> setState(
                    state.copy(
                        isLoading = false,
                        loadingFailedEvent = triggered(response.error?.message ?: "")
                    )
                )

                else -> {}
            }
        }
    }

    fun onUpcomingClick() {
        selectedTab.update { SelectedAppointmentTab.UPCOMING }
        appointmentsList.update { filterUpcoming(allAppointments.value) }
    }

    fun onPastClick() {
        selectedTab.update { SelectedAppointmentTab.PAST }
        // Reads the cache, so nothing is shown before the first successful fetch.
        val pastAppointments = filterPast(allAppointments.value)?.toMutableList()
        pastAppointments?.let {
            for (i in it.indices) {
                // Each past item is relabelled PAST whatever its stored status. The data class
                // copy leaves the cached items unchanged.
                it[i] = it[i].copy(status = AppointmentStatus.PAST)
            }
        }
        // filterPast sorts oldest first, and reversing gives newest first. For example, items 3h
        // and 2h ago sort to [-3h, -2h] and display as [-2h, -3h].
        appointmentsList.update { pastAppointments?.reversed() }
    }

    /**
     * Keeps anything that started less than an hour ago or lies ahead. It then reorders with
     * moveWithinOneHourToTop and finally drops items whose status is IN_PAYMENT or
     * CANCELED_PAYMENT. For example, a date 30 minutes ago gives -1,800,000 ms, which is above
     * -3,600,000, so the item is kept.
     */
    private fun filterUpcoming(data: List<AppointmentsResponse>?): List<AppointmentsResponse>? {
        return data?.filter {
            val duration = Duration.between(Instant.now(), Instant.parse(it.date))
            val currentDurationInMillis = duration.toMillis()
            currentDurationInMillis > NEGATIVE_ONE_HOUR_IN_MILLIS
        }.moveWithinOneHourToTop()
            .filter { it.status != AppointmentStatus.IN_PAYMENT && it.status != AppointmentStatus.CANCELED_PAYMENT }
    }


    /**
     * Items whose time has already passed go first, ordered from earliest to latest start,
     * followed by future items ordered from soonest to latest. Given filterUpcoming's input, the
     * passed items are those within the last hour.
     */
    private fun List<AppointmentsResponse>?.moveWithinOneHourToTop(): List<AppointmentsResponse> {
        val comingList = ArrayList<AppointmentsResponse>()

        val archivedWithWaitingStatus = ArrayList<AppointmentsResponse>()
        this?.forEach {
            val duration = Duration.between(Instant.now(), Instant.parse(it.date))
            val currentDurationInMillis = duration.toMillis()
            if (currentDurationInMillis > 0) {
                comingList.add(it)
            }

            if (currentDurationInMillis < 0) {
                archivedWithWaitingStatus.add(it)
            }
        }

        return archivedWithWaitingStatus.sortedBy {
            val duration = Duration.between(Instant.now(), Instant.parse(it.date))
            duration.toMillis()
        } + comingList.sortedBy {
            val duration = Duration.between(Instant.now(), Instant.parse(it.date))
            duration.toMillis()
        }
    }

    /**
     * Keeps only items that started more than an hour ago, in ascending duration order, which
     * means oldest first.
     */
    private fun filterPast(data: List<AppointmentsResponse>?): List<AppointmentsResponse>? {
        return data?.filter {
            val duration = Duration.between(Instant.now(), Instant.parse(it.date))
            val currentDurationInMillis = duration.toMillis()
            currentDurationInMillis < NEGATIVE_ONE_HOUR_IN_MILLIS
        }?.sortedBy {
            val duration = Duration.between(Instant.now(), Instant.parse(it.date))
            duration.toMillis()
        }
    }

    /**
     * Marks the error event consumed so that it is not handled a second time.
     */
    fun onLoadingFailedEvent() {
        setState(state.copy(loadingFailedEvent = consumed()))
    }

    companion object {
        /**
         * One hour expressed as a negative millisecond offset from now. It is compared against
         * Long durations.
         */
        const val NEGATIVE_ONE_HOUR_IN_MILLIS = -3600000
    }
}
