/*
 * Drives a login screen: text input updates loginModel, whose validation result feeds
 * isLoginEnabled, and onLoginClick sends that model to the repository inside coroutineScope.
 * Results go into a single LoginViewState stream as a loading flag plus one-shot success or
 * failure events. The UI calls onLoginSucceededEvent or onLoginFailedEvent after handling an event
 * to mark it consumed. On a non-empty result, user details are saved to SharedPrefHelper before
 * the success event is raised.
 */
package io.galvilio.somdoctor.ui.auth.login

import de.palm.composestateevents.consumed
import de.palm.composestateevents.triggered

import io.galvilio.somdoctor.R
import io.galvilio.somdoctor.data.base.BaseViewModel
import io.galvilio.somdoctor.data.model.local.LoginModel
import io.galvilio.somdoctor.data.model.uistate.LoginViewState
import io.galvilio.somdoctor.data.network.handler.Status
import io.galvilio.somdoctor.data.repository.ProjectRepository
import io.galvilio.somdoctor.data.storage.SharedPrefHelper
import io.galvilio.somdoctor.utils.analyticlogger.AmplitudeLogger
import io.galvilio.somdoctor.utils.resources.ResourcesHelper
import io.galvilio.somdoctor.utils.validation.loginValidation

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class LoginViewModel(
    private val repository:                ProjectRepository,
    private val resourcesHelper:           ResourcesHelper,
    private val sharedPrefHelper:          SharedPrefHelper,
    private val amplitudeLogger:           AmplitudeLogger
): BaseViewModel() {

    /**
     * Starts with empty strings rather than null, so the text handlers' safe-call copies take
     * effect from the first keystroke; once the value is null, every input change is dropped.
     */
    val loginModel = MutableStateFlow<LoginModel?>(LoginModel("",""))
    /**
     * Emits null while the model is null, otherwise whatever loginValidation returns for the
     * current number and password.
     */
    val isLoginEnabled = loginModel.map { loginModel ->
        loginModel?.let { loginValidation(it) }
    }

    private val _stateStream = MutableStateFlow(LoginViewState())
    val stateStream: StateFlow<LoginViewState> = _stateStream.asStateFlow()

    init {
        amplitudeLogger.logAmplitudeEvent("login_screen_opened")
    }

    private fun getState() = _stateStream.value

    /**
     * Replaces the whole state; callers build it with getState().copy, so fields they don't name
     * keep their current values.
     */
    private fun setState(newState: LoginViewState) {
        _stateStream.update { newState }
    }

    fun onLoginSucceededEvent() {
        setState(getState().copy(
            loginSucceededEvent = consumed
        ))
    }

    fun onLoginFailedEvent() {
        setState(getState().copy(loginFailedEvent = consumed()))
    }

    fun onNumberChange(text: String){
        loginModel.value = loginModel.value?.copy(number = text)
    }
    fun onPasswordChange(text: String){
        loginModel.value = loginModel.value?.copy(password = text)
    }

    fun onLoginClick() {
        coroutineScope.launch {
            setState(getState().copy(isLoading = true))

            // Throws if loginModel has been set to null, since the repository call needs a model.
            val model = loginModel.value!!
            val result = repository.loginUser(model)
            when (result.status) {
                Status.SUCCESS -> {
                    // An empty records list counts as a failed login with the localized
                    // user-not-found message; a null data or records list matches neither branch,
                    // so isLoading stays true.
                    if (result.data?.records?.isEmpty() == true) {
                        setState(
                            getState().copy(
                                isLoading = false,
                                loginFailedEvent = triggered(resourcesHelper.getString(R.string.user_not_found))
                            )
                        )
                    }
                    if (result.data?.records?.isNotEmpty() == true) {
                        amplitudeLogger.logAmplitudeEvent("logged_in_successfully")

                        // Only the first record is used when several match.
                        val userData = result.data!!.records[0]
                        // The session is stored before loginSucceededEvent triggers, so whatever reacts
                        // to it reads filled preferences.
                        sharedPrefHelper.isUserLoggedIn = true
                        sharedPrefHelper.userId = userData.id
                        // For example, firstName "Ana" and lastName "Lima" are stored as "Ana
                        // Lima".
                        sharedPrefHelper.userName =
                            userData.fields.firstName + " " + userData.fields.lastName
                        sharedPrefHelper.userPhone = userData.fields.phoneNumber
                        setState(
                            getState().copy(
                                isLoading = false,
                                loginSucceededEvent = triggered
                            )
                        )
                    }
                }

                // The failure event carries the error's message, or an empty string when there is
                // none.
                Status.ERROR -> {
                    setState(
                        getState().copy(
                            isLoading = false,
                            loginFailedEvent = triggered(result.error?.message ?: "")
                        )
                    )
                }

                else -> {}
            }

        }

    }


    /**
     * Only records the analytics event; no state changes.
     */
    fun logForgotPassEvent(){
        amplitudeLogger.logAmplitudeEvent("forgot_pass_pressed")
    }

}
