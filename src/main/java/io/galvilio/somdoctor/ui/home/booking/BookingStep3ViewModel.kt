/*
 * Drives the last booking step: it holds the patient's free-text note, derives the button-enabled
 * flag from it, and on submit merges that note with the earlier steps' data and the chosen doctor
 * into one appointment record posted through the repository. Screen state lives in a single
 * StateFlow whose one-shot success and failure events the UI must mark consumed after handling. A
 * successful post logs an analytics event, starts a separate profile update that stores the
 * patient age, and triggers the success event with the first returned record. onInfoChanged must
 * run before postAppointment for the note to be sent, since the note is read from
 * bookingStep3Model when the request is built.
 */
package io.galvilio.somdoctor.ui.home.booking

import de.palm.composestateevents.consumed
import de.palm.composestateevents.triggered

import io.galvilio.somdoctor.data.base.BaseViewModel
import io.galvilio.somdoctor.data.manager.ProfileManager
import io.galvilio.somdoctor.data.mappers.RegistrationModelToUpdateModelMapper
import io.galvilio.somdoctor.data.model.local.BookingFirstStepModel
import io.galvilio.somdoctor.data.model.local.BookingSecondStepModel
import io.galvilio.somdoctor.data.model.local.BookingThirdStepModel
import io.galvilio.somdoctor.data.model.local.EventPropertyModel
import io.galvilio.somdoctor.data.model.remote.AirtableRequest
import io.galvilio.somdoctor.data.model.remote.AirtableRequestFields
import io.galvilio.somdoctor.data.model.remote.BookAppointmentRequestModel
import io.galvilio.somdoctor.data.model.remote.DoctorsResponse
import io.galvilio.somdoctor.data.model.remote.GlobalConfigResponse
import io.galvilio.somdoctor.data.model.uistate.PostAppointmentViewState
import io.galvilio.somdoctor.data.network.handler.Status
import io.galvilio.somdoctor.data.repository.ProjectRepository
import io.galvilio.somdoctor.data.storage.SharedPrefHelper
import io.galvilio.somdoctor.utils.analyticlogger.AmplitudeLogger
import io.galvilio.somdoctor.utils.extensions.createJitsiLink
import io.galvilio.somdoctor.utils.validation.bookingStep3Validation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class BookingStep3ViewModel(
    private val projectRepository: ProjectRepository,
    private val sharedPrefHelper: SharedPrefHelper,
    private val step1: BookingFirstStepModel?,
    private val step2: BookingSecondStepModel?,
    private val doctorItem: DoctorsResponse,
    globalConfig: GlobalConfigResponse?,
    private val amplitudeLogger: AmplitudeLogger,
    private val mapper: RegistrationModelToUpdateModelMapper
) : BaseViewModel() {

    /**
     * Starts with an empty note rather than null, so the validation flow below emits a real result
     * from the first collection.
     */
    val bookingStep3Model = MutableStateFlow<BookingThirdStepModel?>(BookingThirdStepModel(""))

    /**
     * A null model maps to null instead of a Boolean, which is why the public accessor returns
     * Flow<Boolean?>.
     */
    private val isStep3ButtonEnabled = bookingStep3Model.map { model -> model?.let { bookingStep3Validation(it) } }
    fun isStep3ButtonEnabled(): Flow<Boolean?> = isStep3ButtonEnabled

    private val globalConfig: GlobalConfigResponse? = globalConfig

    private val _stateStream = MutableStateFlow(PostAppointmentViewState())

    val stateStream = _stateStream.asStateFlow()
    /**
     * Every change goes through copy on the current value, so each write replaces the whole state
     * while keeping the fields it does not name.
     */
    private var state: PostAppointmentViewState
        get() = _stateStream.value
        private set(newState) {
            _stateStream.update { newState }
        }

    fun postAppointment() {
        coroutineScope.launch {
            // isLoading is set inside the coroutine, so the UI sees the loading flag only once the
            // launched block starts.
            state = state.copy(isLoading = true)
            val expertIds = listOf(doctorItem.doctorId)
            val gender = step2?.gender ?: ""
            // The plus sign is always prefixed, so a missing number gives a phone value of just
            // "+".
            val phone = "+${step2?.number ?: ""}"
            val age = step2?.age ?: 0
            val name = step2?.name ?: ""
            val surname = step2?.surName ?: ""
            val doctorName = doctorItem.name
            val additionalInfo = bookingStep3Model.value?.info ?: ""
            val time = step1?.time ?: ""
            val linkToCallToday = createJitsiLink()
            // The configured duration is treated as hours and converted to seconds, e.g. 0.5
            // becomes 0.5 * 3600 = 1800; a missing config or duration gives 0.
            val durationSeconds = ((globalConfig?.appointmentDuration?.toDouble() ?: 0.0) * 3600).toInt()
            val patientId = sharedPrefHelper.userId ?: ""
            val bookAppointmentRequestModel = BookAppointmentRequestModel(
                doctor = expertIds,
                duration = durationSeconds,
                patientGender = gender,
                patientFirstName = name,
                applicant = listOf(patientId),
                patientLastName = surname,
                date = time,
                message = additionalInfo,
                patientPhoneNumber = phone,
                patientAge = age,
                doctorName = doctorName,
                conferenceLink = linkToCallToday
            )
            // The request carries exactly one record, wrapping the single appointment built above.
            val fields = listOf(
                AirtableRequestFields(fields = bookAppointmentRequestModel)
            )
            val response = projectRepository.postAppointment(AirtableRequest(records = fields))
            when (response.status) {
                Status.SUCCESS -> {
                    // When the response succeeds but has null or empty records, nothing in this
                    // branch changes state, so no event fires and isLoading is left as it was.
                    if (response.data?.records?.isNotEmpty() == true) {
                        logSuccessFulBooking(
                            doctorName = doctorItem.name,
                            department = doctorItem._departmentTitle ?: ""
                        )
                        // Only the first returned record is used as the booking result handed to
                        // the success event.
                        val bookAppointmentResponse = response.data!!.records!![0]
                        // This runs in its own coroutine, so its isLoading writes interleave with
                        // the success state below, and a failure there raises bookingFailedEvent after a
                        // completed booking.
                        updateUserPreviousAge(step2?.age)
                        state = state.copy(
                            isLoading = false,
                            bookingSucceededEvent = triggered(bookAppointmentResponse)
                        )
                    }
                }

                // A missing error message is sent to the UI as an empty string.
                Status.ERROR -> {
                    state = state.copy(
                        isLoading = false,
                        bookingFailedEvent = triggered(response.error?.message ?: "")
                    )
                }

                else -> {}
            }
        }
    }

    fun updateUserPreviousAge(age: Int?) {
        coroutineScope.launch {
            // The age is applied to a copy of the cached profile, so the cache itself changes only
            // when the server answer is posted back below.
            val model = ProfileManager.userProfile.value?.copy(previousPatientAge = age)
            state = state.copy(isLoading = true)
            val response = projectRepository.updateUser(model!!, mapper, sharedPrefHelper.userId ?: "")
            when (response.status) {
                Status.SUCCESS -> {
                    if (response.data?.records?.isNotEmpty() == true) {
                        // postValue delivers the new profile asynchronously, so observers may read
                        // the old profile briefly after this returns.
                        ProfileManager.userProfile
                            .postValue(response.data!!.records!![0].fields)
                    }
                    state = state.copy(isLoading = false)
                }

                Status.ERROR -> {
                    // A failed profile update reuses the booking failure event, so the UI cannot
                    // tell it apart from a failed booking.
                    state = state.copy(
                        isLoading = false,
                        bookingFailedEvent = triggered(response.error?.message ?: "")
                    )
                }

                else -> {}
            }
        }
    }

    /**
     * Sends the completion event with doctor name and department as properties; the caller passes
     * an empty department when the doctor has none.
     */
    private fun logSuccessFulBooking(
        doctorName: String,
        department: String
    ) {
        amplitudeLogger.logAmplitudeEvent(
            eventName = "doctor_booking_flow_completed",
            eventProperties = listOf(
                EventPropertyModel(
                    propertyKey = "doctor_name",
                    propertyValue = doctorName
                ),
                EventPropertyModel(
                    propertyKey = "department",
                    propertyValue = department
                )
            )
        )
    }

    fun onBookingSucceededEvent() {
        // Marking the event consumed keeps the UI from handling the same success again when the
        // state is collected anew.
        state = state.copy(bookingSucceededEvent = consumed())
    }

    fun onBookingFailedEvent() {
        state = state.copy(bookingFailedEvent = consumed())
    }

    fun onInfoChanged(text: String) {
        // If the model is null the note change is dropped and the model stays null.
        bookingStep3Model.value = bookingStep3Model.value?.copy(info = text)
    }

    /**
     * Logs the step-opened event with the same two properties as the completion event, taking the
     * values from the caller instead of from doctorItem.
     */
    fun logNextClick(
        doctorName: String,
        department: String
    ) {
        amplitudeLogger.logAmplitudeEvent(
            eventName = "doctor_booking_step4_opened",
            eventProperties = listOf(
                EventPropertyModel(
                    propertyKey = "doctor_name",
                    propertyValue = doctorName
                ),
                EventPropertyModel(
                    propertyKey = "department",
                    propertyValue = department
                )
            )
        )
    }
}
