/*
 * Drives the registration screen. The six form fields live in registrationModel, and each
 * on...Changed handler swaps in one field, so isRegisterEnabled re-runs registrationValidation on
 * every edit. onRegisterClick first asks the repository whether the phone number is already taken,
 * and only then calls registrateUser. Outcomes go into a single RegistrationViewState stream as a
 * loading flag and one-shot events. The UI must call the matching on...Event handler after acting
 * on an event, so that the event is marked consumed and not handled again.
 */
package io.galvilio.somdoctor.ui.auth.register

import de.palm.composestateevents.consumed
import de.palm.composestateevents.triggered

import io.galvilio.somdoctor.R
import io.galvilio.somdoctor.data.base.BaseViewModel
import io.galvilio.somdoctor.data.mappers.RegistrationModelToRequestMapper
import io.galvilio.somdoctor.data.model.local.RegistrationModel
import io.galvilio.somdoctor.data.model.uistate.RegistrationViewState
import io.galvilio.somdoctor.data.network.handler.Status
import io.galvilio.somdoctor.data.repository.ProjectRepository
import io.galvilio.somdoctor.data.storage.SharedPrefHelper
import io.galvilio.somdoctor.utils.analyticlogger.AmplitudeLogger
import io.galvilio.somdoctor.utils.resources.ResourcesHelper
import io.galvilio.somdoctor.utils.validation.registrationValidation

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class RegistrationViewModel(
    private val repository: ProjectRepository,
    private val mapper: RegistrationModelToRequestMapper,
    private val amplitudeLogger: AmplitudeLogger,
    private val sharedPrefHelper: SharedPrefHelper,
    private val resourcesHelper: ResourcesHelper
) : BaseViewModel() {

    val registrationModel =
        MutableStateFlow<RegistrationModel?>(RegistrationModel("", "", "", "", "", ""))
    /**
     * Emits null while the model is null, otherwise the validation result for the current fields;
     * the mapping runs separately for each collector.
     */
    val isRegisterEnabled =
        registrationModel.map { it?.let { registrationValidation(it) } }

    init {
        // Logged once per ViewModel instance, when it is created.
        amplitudeLogger.logAmplitudeEvent("registration_screen_opened")
    }

    private val _stateStream = MutableStateFlow(RegistrationViewState())
    val stateStream = _stateStream.asStateFlow()
    /**
     * Current snapshot; every state change below is built as a copy of it, so fields it does not
     * touch are kept.
     */
    private val state: RegistrationViewState
        get() = _stateStream.value

    private fun setState(newState: RegistrationViewState) {
        // Replaces the whole state with newState rather than merging, which is why callers pass
        // state.copy(...).
        _stateStream.update { newState }
    }

    fun onRegistrationSucceededEvent() {
        // Marks the success event handled so a recollected state does not repeat it.
        setState(state.copy(registrationSucceededEvent = consumed))
    }

    /**
     * The content-carrying form of consumed, matching the payload that registrationFailedEvent takes.
     */
    fun onRegistrationFailedEvent() {
        setState(state.copy(registrationFailedEvent = consumed()))
    }

    fun onNameChanged(text: String) {
        // Copies the model with only the name replaced; if the model were null the edit would be
        // dropped and it would stay null, as in the handlers below.
        registrationModel.value = registrationModel.value?.copy(name = text)
    }

    fun onSurNameChanged(text: String) {
        registrationModel.value = registrationModel.value?.copy(surName = text)
    }

    fun onGenderChanged(text: String) {
        registrationModel.value = registrationModel.value?.copy(gender = text)
    }

    fun onNumberChanged(text: String) {
        registrationModel.value = registrationModel.value?.copy(number = text)
    }

    fun onPasswordChanged(text: String) {
        registrationModel.value = registrationModel.value?.copy(password = text)
    }

    fun onPasswordAgainChanged(text: String) {
        registrationModel.value = registrationModel.value?.copy(passwordAgain = text)
    }

    fun onRegisterClick() {
        coroutineScope.launch {
            setState(state.copy(isLoading = true))
            // A null model or number sends an empty string to the existence check.
            val existsResponse = repository.checkIfUserExists(registrationModel.value?.number ?: "")
            // Register only when no record with this number was found
            if (existsResponse.data?.records?.isEmpty() == true) {
                // Starts its own coroutine; isLoading stays true from the step above until that
                // registration finishes.
                registrateUser()
            } else if (existsResponse.status == Status.ERROR) {
                // A failed check shows its own message, as a failed registration does.
                setState(state.copy(isLoading = false, registrationFailedEvent = triggered(existsResponse.error?.message ?: "")))
            } else {
                // Also reached when a successful response has no data or no record list, because a
                // null isEmpty() result is not true.
                setState(state.copy(isLoading = false, registrationFailedEvent = triggered(resourcesHelper.getString(R.string.user_already_exists))))
            }
        }
    }

    fun registrateUser() {
        coroutineScope.launch {
            setState(state.copy(isLoading = true))
            // Throws if the model has been set to null.
            val response = repository.registrateUser(registrationModel.value!!, mapper)
            when (response.status) {
                Status.SUCCESS -> {
                    amplitudeLogger.logAmplitudeEvent("registered_successfully")
                    // Only the first returned record is saved; with no records the preferences are
                    // left untouched, but the success event still fires.
                    response.data?.records?.takeIf { it.isNotEmpty() }?.get(0)?.let {
                        sharedPrefHelper.apply {
                            isUserLoggedIn = true
                            userId = it.id
                            // Stored as first and last name joined by one space, so "Ana" and
                            // "Diaz" become "Ana Diaz".
                            userName = it.fields.firstName + " " + it.fields.lastName
                            userPhone = it.fields.phoneNumber
                        }
                    }
                    setState(state.copy(isLoading = false, registrationSucceededEvent = triggered))
                }
                // A missing error message yields an empty-string payload; any other status changes
                // nothing, so isLoading stays true.
                Status.ERROR -> setState(state.copy(isLoading = false, registrationFailedEvent = triggered(response.error?.message ?: "")))
                else -> {}
            }
        }
    }
}
