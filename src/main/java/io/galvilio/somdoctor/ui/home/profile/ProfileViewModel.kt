/*
 * Keeps the profile screen's user record in two copies: userDatas, which the view edits, and
 * initialUserDatas, the last record loaded from or saved to the repository. On creation it fetches
 * the user by the stored id and fills both copies and ProfileManager.userProfile; if no record
 * comes back, it shows a message and logs out. Field edits change userDatas and set
 * isUpdateEnabled, which gates updateUserData. On success, a save replaces both copies with the
 * server's record. One-shot events in ProfileViewState are triggered here, and the view clears
 * them through the matching on*Event method.
 */
package io.galvilio.somdoctor.ui.home.profile

import androidx.lifecycle.MutableLiveData
import de.palm.composestateevents.consumed
import de.palm.composestateevents.triggered
import io.galvilio.somdoctor.R
import io.galvilio.somdoctor.data.base.BaseViewModel
import io.galvilio.somdoctor.data.manager.ProfileManager
import io.galvilio.somdoctor.data.mappers.RegistrationModelToUpdateModelMapper
import io.galvilio.somdoctor.data.model.remote.RegistrationResponseFields
import io.galvilio.somdoctor.data.model.uistate.ProfileViewState
import io.galvilio.somdoctor.data.network.handler.Status
import io.galvilio.somdoctor.data.repository.ProjectRepository
import io.galvilio.somdoctor.data.storage.SharedPrefHelper
import io.galvilio.somdoctor.utils.analyticlogger.AmplitudeLogger
import io.galvilio.somdoctor.utils.resources.HospitalServiceProvider
import io.galvilio.somdoctor.utils.resources.ResourcesHelper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ProfileViewModel(
    hospitalServiceProvider: HospitalServiceProvider,
    private val repository: ProjectRepository,
    private val sharedPrefHelper: SharedPrefHelper,
    private val mapper: RegistrationModelToUpdateModelMapper,
    private val resourcesHelper: ResourcesHelper,
    private val amplitudeLogger: AmplitudeLogger
) : BaseViewModel() {

    /**
     * Holds an empty placeholder record until the fetch succeeds, so the view can read it right
     * away.
     */
    val userDatas: MutableStateFlow<RegistrationResponseFields> =
        MutableStateFlow(RegistrationResponseFields("", "", "", "", "", "", "", null, false, null))
    /**
     * The baseline for the change check in computePersonalDatas and the source that resetFields
     * restores from.
     */
    val initialUserDatas: MutableStateFlow<RegistrationResponseFields> =
        MutableStateFlow(RegistrationResponseFields("", "", "", "", "", "", "", null, false, null))

    val selectedHospital = hospitalServiceProvider.hospitalProviderState
    val globalVariable = hospitalServiceProvider.globalVariant
    /**
     * Only the most recently edited field sets this flag. For example, clearing the first name and
     * then typing a phone number turns saving back on even though the first name is still empty.
     */
    private val isUpdateEnabled = MutableLiveData(true)

    private val _stateStream: MutableStateFlow<ProfileViewState> =
        MutableStateFlow(ProfileViewState())
    val stateStream: StateFlow<ProfileViewState> = _stateStream.asStateFlow()

    /**
     * Declared after _stateStream, which fetchUserDatas reads through state.
     */
    init {
        fetchUserDatas()
    }

    private val state: ProfileViewState
        get() = _stateStream.value

    /**
     * Replaces the whole state, so each caller builds newState from state.copy to keep the other
     * fields.
     */
    private fun setState(newState: ProfileViewState) {
        _stateStream.update { newState }
    }

    fun onLogOutEvent() {
        setState(state.copy(logOutEvent = consumed))
    }

    fun performLogOut() {
        // Clears the stored preferences, including the user id, before triggering the event that
        // the view acts on.
        sharedPrefHelper.clearSharedPref()
        setState(state.copy(logOutEvent = triggered))
    }

    private fun fetchUserDatas() {
        coroutineScope.launch {
            setState(state.copy(isLoading = true))
            val userId = sharedPrefHelper.userId
            // A missing user id is sent as an empty string.
            val result = repository.fetchUser(userId ?: "")
            when (result.status) {
                Status.SUCCESS -> {
                    setState(state.copy(isLoading = false))
                    // Only the first record is used; any others are ignored.
                    if (result.data != null && !result.data?.records.isNullOrEmpty()) {
                        ProfileManager.userProfile.postValue(result.data!!.records[0].fields)
                        userDatas.update { result.data!!.records[0].fields }
                        initialUserDatas.update { result.data!!.records[0].fields }
                        // Null or empty appointments give false.
                        amplitudeLogger.setMadeOneBookingIdentifier(!result.data!!.records[0].fields.appointments.isNullOrEmpty())
                    } else {
                        setState(
                            state.copy(loadingFailedEvent = triggered(resourcesHelper.getString(
                                R.string.user_not_found)))
                        )
                        // A successful call with no records means the user wasn't found, so the
                        // message event is set and then the session is cleared.
                        performLogOut()
                    }
                }
                Status.ERROR -> {
                    // A null error message produces an event with empty text.
                    setState(state.copy(isLoading = false, loadingFailedEvent = triggered(result.error?.message ?: "")))
                }
                else -> Unit
            }
        }
    }

    fun onNameChanged(text: String) {
        userDatas.update { userDatas.value.copy(firstName = text) }
        checkIfEmpty(text)
    }

    private fun checkIfEmpty(text: String) {
        // An empty value blocks updateUserData until a non-empty value is entered.
        isUpdateEnabled.value = text.isNotEmpty()

        if (text.isEmpty()) {
            setState(state.copy(fieldIsEmptyEvent = triggered(
                resourcesHelper.getString(R.string.field_must_fill))))
        }
    }

    fun onSurNameChanged(text: String) {
        userDatas.update { userDatas.value.copy(lastName = text) }
        checkIfEmpty(text)
    }

    fun onGenderChanged(text: String) {
        // Stores the gender in lower case, so "Male" becomes "male", but the emptiness check uses
        // the text as given.
        userDatas.update { userDatas.value.copy(gender = text.lowercase()) }
        checkIfEmpty(text)
    }

    fun onNumberChanged(text: String) {
        userDatas.update { userDatas.value.copy(phoneNumberShort = text) }
        checkIfEmpty(text)
    }

    /**
     * Passes a field's edited value to its on*Changed handler.
     */
    fun computePersonalDatas(value: String, field: NowChangingPersonalDatas) = when (field) {
        NowChangingPersonalDatas.FirstName -> onNameChanged(value)
        NowChangingPersonalDatas.LastName -> onSurNameChanged(value)
        NowChangingPersonalDatas.Phone -> onNumberChanged(value)
    }

    /**
     * Saves the edited datas (the view passes userDatas on Done and when a field loses focus);
     * unchanged datas, as on first composition, are not sent.
     */
    fun computePersonalDatas(datas: RegistrationResponseFields) {
        // Data class equality compares every field, so a name edited back to its saved value sends
        // nothing.
        if (datas != initialUserDatas.value) updateUserData()
    }

    fun setGenderOption(option: String) {
        onGenderChanged(option)
        // The gender is written first so that the launched save reads the new value from
        // userDatas.
        updateUserData()
    }

    fun onLoadFailedEvent() {
        setState(state.copy(loadingFailedEvent = consumed()))
    }

    fun onUpdateFailedEvent() {
        setState(state.copy(updateFailedEvent = consumed()))
    }

    fun onFieldIsEmptyEvent() {
        setState(state.copy(fieldIsEmptyEvent = consumed()))
    }

    fun updateUserData() {
        // When the flag is false, the call does nothing and triggers no event.
        if (isUpdateEnabled.value == true) {
            coroutineScope.launch {
                setState(state.copy(isLoading = true))
                // The snapshot is taken when the coroutine runs, not when updateUserData is
                // called.
                val data = userDatas.value
                val userId = sharedPrefHelper.userId
                val result = repository.updateUser(data, mapper, userId ?: "")
                when (result.status) {
                    Status.SUCCESS -> {
                        // With no records returned, both copies keep their current values, so
                        // initialUserDatas still differs and a later computePersonalDatas call
                        // sends the save again.
                        if (result.data != null && !result.data?.records.isNullOrEmpty()) {
                            ProfileManager.userProfile.postValue(result.data!!.records[0].fields)
                            userDatas.update { result.data!!.records[0].fields }
                            initialUserDatas.update { result.data!!.records[0].fields }
                        }
                        setState(state.copy(isLoading = false))
                    }
                    Status.ERROR -> {
                        // Update failures are reported through loadingFailedEvent, not updateFailedEvent.
                        setState(state.copy(isLoading = false, loadingFailedEvent = triggered(result.error?.message ?: "")))
                    }
                    else -> Unit
                }
            }
        }
    }

    /**
     * Restores the edited copy to the last loaded or saved record; isUpdateEnabled keeps whatever
     * value the last edit gave it.
     */
    fun resetFields() {
        coroutineScope.launch {
            userDatas.update { initialUserDatas.value }
        }
    }
}
