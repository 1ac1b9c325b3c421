/*
 * Holds the state of a home care booking form and runs its booking and payment flow. The form
 * state lives in a StateFlow that starts with today's date and the stored user name and phone.
 * Prices are loaded once when the model is created. One-shot errors and navigation go out through
 * a SharedFlow. On pay, the form is checked and an appointment is created, then payment is
 * requested. The numeric answer code then either records the payment status, retries after a delay
 * or shows a message. The loading flag is raised at the start of the flow and cleared on every
 * exit path.
 */
package io.galvilio.somdoctor.ui.home.homecare

import androidx.lifecycle.viewModelScope
import io.galvilio.somdoctor.R
import io.galvilio.somdoctor.data.base.BaseViewModel
import io.galvilio.somdoctor.data.model.local.DateChangeModel
import io.galvilio.somdoctor.data.model.remote.HomeCareAppointment
import io.galvilio.somdoctor.data.network.handler.Status
import io.galvilio.somdoctor.data.repository.ProjectRepository
import io.galvilio.somdoctor.data.storage.SharedPrefHelper
import io.galvilio.somdoctor.utils.extensions.formatTwoDecimalPlaces
import io.galvilio.somdoctor.utils.extensions.prepareUIDateString
import io.galvilio.somdoctor.utils.resources.ResourcesHelper
import java.util.Calendar
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class HomeCareViewModel(
    private val sharedPrefHelper: SharedPrefHelper,
    private val projectRepository: ProjectRepository,
    private val resourcesHelper: ResourcesHelper
) : BaseViewModel() {
    /**
     * Calendar.MONTH is zero-based, so one is added to make the month run from 1 to 12; January
     * reads 0 and is stored as 1.
     */
    private val initialDate =
        Calendar.getInstance().run { DateChangeModel(get(Calendar.YEAR), get(Calendar.MONTH) + 1, get(Calendar.DAY_OF_MONTH)) }
    private val _state = MutableStateFlow(
        HomeCareState(
            date = prepareUIDateString(initialDate),
            name = sharedPrefHelper.userName,
            phone = sharedPrefHelper.userPhone
        )
    )
    val state = _state.asStateFlow()

    /**
     * There is no replay, so an effect emitted while nothing collects is lost rather than held for
     * a later collector.
     */
    private val _sideEffect = MutableSharedFlow<SideEffects>()
    val sideEffect = _sideEffect.asSharedFlow()

    // After the flows above: a price answer that comes back at once must find them set
    init {
        getPrices()
    }

    fun onOptionChange(option: HomeCareOptions) {
        _state.update { it.copy(option = option) }
    }

    /**
     * The date is kept only as the UI-formatted string, and that same string is sent as the
     * appointment date.
     */
    fun onDateChanged(date: DateChangeModel) {
        _state.update { it.copy(date = prepareUIDateString(date)) }
    }

    fun onDistrictChange(district: Districts) {
        _state.update { it.copy(district = district) }
    }

    fun onNameChanged(name: String) {
        _state.update { it.copy(name = name) }
    }

    fun onPhoneChanged(phone: String) {
        _state.update { it.copy(phone = phone) }
    }

    private fun updateLoading(isLoading: Boolean) {
        _state.update { it.copy(isLoading = isLoading) }
    }

    fun getPrices() {
        viewModelScope.launch {
            val result = projectRepository.getGlobalConfig()
            when (result.status) {
                Status.SUCCESS -> {
                    // Only the first record is used; if there are no records or no config, the
                    // prices stay as they were and no error is emitted.
                    result.data?.records?.firstOrNull()?.globalConfigResponse?.let { globalConfigResponse ->
                        _state.update {
                            it.copy(
                                nursePrice = globalConfigResponse.homeNurseHomeVisitPrice,
                                physiotherapyPrice = globalConfigResponse.homePhysiotherapyPrice,
                            )
                        }
                    }
                }

                else -> {
                    _sideEffect.emit(
                        SideEffects.Error(
                            result.error?.message ?: resourcesHelper.getString(R.string.unknown_error)
                        )
                    )
                }
            }
        }
    }

    fun onPayClick() {
        // A blank or null phone, name or stored user id ends the call silently, before loading is
        // shown or any request is sent.
        val phone = state.value.phone.takeIf { !it.isNullOrBlank() } ?: return
        val name = state.value.name.takeIf { !it.isNullOrBlank() } ?: return
        val userId = sharedPrefHelper.userId.takeIf { !it.isNullOrBlank() } ?: return
        // The appointment is built from a single state snapshot, sending the district title and
        // the option's API name rather than the enum values.
        val appointment = state.value.run {
            HomeCareAppointment(
                applicant = listOf(userId),
                date = date,
                district = district.title,
                fullName = name,
                phone = phone,
                status = "in_payment",
                type = option.apiName
            )
        }
        viewModelScope.launch {
            updateLoading(true)
            // A failed creation ends the loading and shows its message; nothing is paid.
            val created = async { createAppointment(appointment) }.await()
            // Missing data counts as failure even when the status is success, because the
            // appointment id is needed to record the payment.
            val idAppointment = created.data ?: run {
                updateLoading(false)
                _sideEffect.emit(SideEffects.Error(created.error?.message ?: resourcesHelper.getString(R.string.unknown_error)))
                return@launch
            }
            makePayment(idAppointment, phone, userId)
            updateLoading(false)
        }
    }

    private suspend fun createAppointment(model: HomeCareAppointment) =
        projectRepository.createHomeCareAppointment(model)

    private suspend fun makePayment(idAppointment: String, phone: String, userId: String, retries: Int = 0) {
        // The amount is read from the current state on every attempt, so a retry charges whatever
        // price the state holds at that moment.
        val resource = projectRepository.makePayment(phone, state.value.price.formatTwoDecimalPlaces())
        when (resource.status) {
            Status.SUCCESS -> {
                // A call that reached the server but returned an unsuccessful or null response
                // marks the appointment unpaid.
                if (resource.data == null || !resource.data.isSuccessful) {
                    setPaymentStatus(successful = false, id = idAppointment)
                    updateLoading(false)
                    _sideEffect.emit(SideEffects.Error(resourcesHelper.getString(R.string.unknown_error)))
                    return
                }
                parseAndDecideResult(resource.data.body(), idAppointment, phone, userId, retries)
                // Loading is cleared only after the whole retry chain returns, so it stays on
                // through every delay between attempts.
                updateLoading(false)
            }
            else -> {
                // On a transport failure, the appointment's payment status is left unchanged and
                // only the error message is shown.
                updateLoading(false)
                _sideEffect.emit(SideEffects.Error(resource.error?.message ?: resourcesHelper.getString(R.string.unknown_error)))
            }
        }
    }

    private suspend fun parseAndDecideResult(responseBody: String?, idAppointment: String, phone: String, userId: String, retries: Int) {
        // A missing body becomes "null" and ends up as an unknown error. Every answer but paid,
        // retry and wrong PIN (which cancels below) cancels the visit's payment here.
        if (responseBody.toString() !in listOf("0", "2", "3")) setPaymentStatus(successful = false, id = idAppointment)
        when (responseBody.toString()) {
            "0" -> {
                setPaymentStatus(successful = true, id = idAppointment)
                _sideEffect.emit(SideEffects.NavigateToDone)
            }
            "1" -> _sideEffect.emit(SideEffects.Error(resourcesHelper.getString(R.string.customer_rejected_to_authorize_payment)))
            "2" -> if (retries < ProjectRepository.PAYMENT_RETRIES) {
                delay(ProjectRepository.PAYMENT_RETRY_DELAY_MS)
                makePayment(idAppointment, phone, userId, retries + 1)
            } else {
                setPaymentStatus(successful = false, id = idAppointment)
                _sideEffect.emit(SideEffects.Error(resourcesHelper.getString(R.string.unknown_error)))
            }
            "3" -> {
                _sideEffect.emit(SideEffects.Error(resourcesHelper.getString(R.string.invalid_pin_code)))
                setPaymentStatus(successful = false, id = idAppointment)
            }
            "4" -> _sideEffect.emit(SideEffects.Error(resourcesHelper.getString(R.string.account_balance_not_sufficient)))
            "5" -> _sideEffect.emit(SideEffects.Error(resourcesHelper.getString(R.string.receiver_subscriber_not_found)))
            else -> _sideEffect.emit(SideEffects.Error(resourcesHelper.getString(R.string.unknown_error)))
        }
    }

    /**
     * Each call to this method sends one update request for the given appointment id. Callers
     * invoke it once per outcome: successful only on code "0" and unsuccessful on every other
     * path.
     */
    private suspend fun setPaymentStatus(successful: Boolean, id: String) {
        projectRepository.updateHomeCarePaymentStatus(successful, id)
    }
}
