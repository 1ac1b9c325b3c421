/*
 * Holds the settings screen state and runs the log-out and account-delete flows. The UI observes
 * stateStream. logOutEvent and deleteFailedEvent are set to triggered here and must be reset
 * through onLogOutEvent or onDeleteFailedEvent once handled. performDelete runs on coroutineScope,
 * sends the stored user id to the repository, and on success reuses performLogOut.
 */
package io.galvilio.somdoctor.ui.home.profile.settings

import de.palm.composestateevents.consumed
import de.palm.composestateevents.triggered
import io.galvilio.somdoctor.data.base.BaseViewModel
import io.galvilio.somdoctor.data.model.uistate.SettingsViewState
import io.galvilio.somdoctor.data.repository.ProjectRepository
import io.galvilio.somdoctor.data.storage.SharedPrefHelper
import io.galvilio.somdoctor.data.network.handler.Status
import io.galvilio.somdoctor.utils.analyticlogger.AmplitudeLogger
import io.galvilio.somdoctor.utils.resources.HospitalServiceProvider
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SettingsViewModel(
    private val hospitalServiceProvider: HospitalServiceProvider,
    private val repository: ProjectRepository,
    private val sharedPrefHelper: SharedPrefHelper,
    private val amplitudeLogger: AmplitudeLogger
) : BaseViewModel() {

    private val _stateStream = MutableStateFlow(SettingsViewState())
    val stateStream = _stateStream.asStateFlow()
    /**
     * Every update copies this snapshot, so fields not named in copy keep their values.
     */
    private val state: SettingsViewState
        get() = stateStream.value

    private fun setState(newState: SettingsViewState) {
        _stateStream.update { newState }
    }

    /**
     * The global variant and all shared preferences are cleared before the event is raised, so
     * observers see the session already wiped.
     */
    fun performLogOut() {
        hospitalServiceProvider.setGlobalVariant(null)
        sharedPrefHelper.clearSharedPref()
        setState(state.copy(logOutEvent = triggered))
    }

    fun setLocale(locale: String) {
        sharedPrefHelper.appLangTag = locale
    }

    fun performDelete() {
        coroutineScope.launch {
            // The loading flag turns on before the request is made.
            setState(state.copy(isLoading = true))
            val result = repository.deleteUser(sharedPrefHelper.userId.orEmpty())
            // A status other than SUCCESS or ERROR changes nothing, so isLoading stays true.
            when (result.status) {
                Status.SUCCESS -> {
                    performLogOut()
                }
                // The error message, or an empty string when there is none, is carried by the
                // failure event, and loading ends.
                Status.ERROR -> {
                    setState(state.copy(
                        isLoading = false,
                        deleteFailedEvent = triggered(result.error?.message.orEmpty())
                    ))
                }
                else -> {}
            }
        }
    }

    /**
     * Call this once the UI has reacted, so the same event doesn't fire again.
     */
    fun onLogOutEvent() {
        setState(state.copy(logOutEvent = consumed))
    }

    /**
     * Marks the delete failure as handled, the same way onLogOutEvent does for log-out.
     */
    fun onDeleteFailedEvent() {
        setState(state.copy(deleteFailedEvent = consumed()))
    }

    fun logContactSupportEvent() {
        amplitudeLogger.logAmplitudeEvent("contact_us_pressed")
    }
}
