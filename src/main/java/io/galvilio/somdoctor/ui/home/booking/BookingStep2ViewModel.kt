/*
 * Holds the patient details form for the second booking step as a single MutableStateFlow of
 * BookingSecondStepModel, seeded from the stored user profile when the view model is created. Each
 * on*Changed handler swaps in a copy with one field replaced, and isStep2ButtonEnabled reruns
 * bookingStep2Validation on every new model. logNextClick separately sends an analytics event with
 * the doctor and department.
 */
package io.galvilio.somdoctor.ui.home.booking

import io.galvilio.somdoctor.data.base.BaseViewModel
import io.galvilio.somdoctor.data.manager.ProfileManager
import io.galvilio.somdoctor.data.model.local.BookingSecondStepModel
import io.galvilio.somdoctor.data.model.local.EventPropertyModel
import io.galvilio.somdoctor.data.repository.ProjectRepository
import io.galvilio.somdoctor.utils.analyticlogger.AmplitudeLogger
import io.galvilio.somdoctor.utils.validation.bookingStep2Validation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update

class BookingStep2ViewModel(
    private val projectRepository: ProjectRepository,
    private val amplitudeLogger: AmplitudeLogger
) : BaseViewModel() {

    /**
     * The empty fields and null age are replaced at once, because init runs after this initializer
     * and writes the profile-based model.
     */
    val bookingStep2Model = MutableStateFlow<BookingSecondStepModel?>(
        BookingSecondStepModel("", "", null, "", "")
    )

    /**
     * Emits null only when the model is null; otherwise it emits the validation result for each
     * new model.
     */
    val isStep2ButtonEnabled: Flow<Boolean?> =
        bookingStep2Model.map { value ->
            value?.let { bookingStep2Validation(it) }
        }

    init {
        // The profile is read only once here, so later profile updates do not reach an open form.
        val profile = ProfileManager.userProfile.value
        val model = BookingSecondStepModel(
            profile?.firstName ?: "",
            profile?.lastName ?: "",
            profile?.previousPatientAge,
            profile?.gender ?: "",
            profile?.phoneNumberShort.orEmpty()
        )
        bookingStep2Model.update { model }
    }

    fun onNameChanged(text: String) {
        // Because of the safe call, a null model stays null and the edit is dropped.
        bookingStep2Model.value = bookingStep2Model.value?.copy(
            name = text
        )
    }

    fun onSurNameChanged(text: String) {
        bookingStep2Model.value = bookingStep2Model.value?.copy(surName = text)
    }

    fun onAgeChanged(text: String) {
        // Text that is not a whole number gives a null age, e.g. "42" gives 42 while "" or "4a"
        // gives null.
        bookingStep2Model.value = bookingStep2Model.value?.copy(age = text.toIntOrNull())
    }

    fun onGenderChanged(text: String) {
        bookingStep2Model.value = bookingStep2Model.value?.copy(gender = text)
    }

    fun onNumberChanged(text: String) {
        bookingStep2Model.value = bookingStep2Model.value?.copy(number = text)
    }

    fun logNextClick(doctorName: String, department: String) {
        amplitudeLogger.logAmplitudeEvent(
            "doctor_booking_step3_opened",
            listOf(
                EventPropertyModel("doctor_name", doctorName),
                EventPropertyModel("department", department)
            )
        )
    }

    companion object {
        /**
         * Holds the integers 0 to 100 inclusive, 101 entries.
         */
        val optionList = (0..100).toList()
    }

}
