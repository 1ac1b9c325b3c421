/*
 * Runs the last booking step: it holds the phone number to pay from, asks the repository to charge
 * the doctor's fee to it, and turns the reply code into appointment status updates and one-shot UI
 * events. The number lives in bookingStep4Model, and each change to it feeds the button-enabled
 * flow. Loading flags and events share one PayForAppointmentViewState stream, written only through
 * the private state property. makePayment may call itself again after a pause, or hand off to
 * changeAppointmentStatus, which updates the appointment by id. The UI must call the matching
 * on...Event method after handling each event.
 */
package io.galvilio.somdoctor.ui.home.booking

import de.palm.composestateevents.consumed
import de.palm.composestateevents.triggered

import io.galvilio.somdoctor.R
import io.galvilio.somdoctor.data.base.BaseViewModel
import io.galvilio.somdoctor.data.manager.ProfileManager
import io.galvilio.somdoctor.data.model.local.BookingFourthStepModel
import io.galvilio.somdoctor.data.model.local.StatusModel
import io.galvilio.somdoctor.data.model.remote.AppointmentStatus
import io.galvilio.somdoctor.data.model.remote.BookAppointmentResponse
import io.galvilio.somdoctor.data.model.remote.DoctorsResponse
import io.galvilio.somdoctor.data.model.remote.RegistrationResponseFields
import io.galvilio.somdoctor.data.model.remote.UpdateFields
import io.galvilio.somdoctor.data.model.remote.UpdateRecords
import io.galvilio.somdoctor.data.model.uistate.PayForAppointmentViewState
import io.galvilio.somdoctor.data.network.handler.Resource
import io.galvilio.somdoctor.data.network.handler.Status
import io.galvilio.somdoctor.data.repository.ProjectRepository
import io.galvilio.somdoctor.utils.analyticlogger.AmplitudeLogger
import io.galvilio.somdoctor.utils.extensions.formatTwoDecimalPlaces
import io.galvilio.somdoctor.utils.resources.ResourcesHelper
import io.galvilio.somdoctor.utils.validation.bookingStep4Validation

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * appointment supplies the id for every status update, and doctorItem supplies the fee that
 * makePayment charges.
 */
class BookingStep4ViewModel(
    private val projectRepository: ProjectRepository,
    private val amplitudeLogger: AmplitudeLogger,
    private val appointment: BookAppointmentResponse,
    private val doctorItem: DoctorsResponse?,
    private val resourcesHelper: ResourcesHelper
) :
    BaseViewModel() {

    /**
     * Starts with an empty number that init replaces at once; the type is nullable, so every write
     * goes through ?.copy and a null model would stay null.
     */
    val bookingStep4Model: MutableStateFlow<BookingFourthStepModel?> =
        MutableStateFlow(BookingFourthStepModel(numberForPayment = ""))

    /**
     * Re-runs bookingStep4Validation on every model emission; a null model yields null rather than
     * false, so collectors must handle null as its own case.
     */
    val isStep4ButtonEnabled: Flow<Boolean?> =
        bookingStep4Model.map { model -> model?.let { bookingStep4Validation(it) } }


    /**
     * Private mutable backing for stateStream; only the setter of the state property below writes
     * to it.
     */
    private val _stateStream = MutableStateFlow(PayForAppointmentViewState())
    val stateStream: StateFlow<PayForAppointmentViewState> = _stateStream.asStateFlow()

    init {
        // Prefill the payment number with the user's short phone number
        val profile: RegistrationResponseFields? = ProfileManager.userProfile.value
        // Reads the profile once at construction, so later profile changes do not reach this
        // field; with no profile or no short number the field stays empty.
        bookingStep4Model.update {
            it?.copy(
                numberForPayment = profile?.phoneNumberShort ?: ""
            )
        }
    }

    /**
     * Each set replaces the whole view state, so callers build the new value with state.copy to
     * keep the other flags and pending events.
     */
    private var state: PayForAppointmentViewState
        get() = _stateStream.value
        set(value) {
            _stateStream.update { value }
        }

    /**
     * Always cancels with CANCELED_PAYMENT and passes isCancelAction on, so a successful update
     * answers with onNavigateBack carrying that flag.
     */
    fun onBackPressed(isCancelAction: Boolean) {
        changeAppointmentStatus(
            status = AppointmentStatus.CANCELED_PAYMENT,
            isCancelAction = isCancelAction
        )
    }

    /**
     * Runs on the BaseViewModel coroutineScope, so it returns at once; calls from makePayment
     * leave isCancelAction null, which keeps them from emitting onNavigateBack.
     */
    fun changeAppointmentStatus(
        status: AppointmentStatus,
        isCancelAction: Boolean? = null
    ) {
        coroutineScope.launch {
            state = state.copy(isLoading = true)
            // Every status other than PENDING is sent as canceled_payment.
            val statusModel = when (status) {
                AppointmentStatus.PENDING -> StatusModel("pending")
                AppointmentStatus.CANCELED_PAYMENT -> StatusModel("canceled_payment")
                else -> StatusModel("canceled_payment")
            }
            // The update covers exactly one record, keyed by the appointment's id.
            val updateFields = UpdateFields(appointment.id, statusModel)

            when (val response = projectRepository.updateAppointment(UpdateRecords(listOf(updateFields)))) {
                is Resource -> {
                    when (response.status) {
                        Status.SUCCESS -> {
                            // A success with null or empty records leaves state untouched, so
                            // isLoading keeps the true set above; the same holds for statuses the
                            // inner when skips.
                            if (response.data?.records?.isNotEmpty() == true) {
                                // onNavigateBack carries isCancelAction only when the caller
                                // passed one and the status is CANCELED_PAYMENT. Only PENDING
                                // fires paidSuccessfully; any other cancel just ends loading.
                                state = if (isCancelAction != null
                                    && status == AppointmentStatus.CANCELED_PAYMENT
                                ) {
                                    state.copy(
                                        isLoading = false,
                                        onNavigateBack = triggered(isCancelAction)
                                    )
                                } else if (status == AppointmentStatus.PENDING) {
                                    state.copy(
                                        isLoading = false,
                                        paidSuccessfully = triggered
                                    )
                                } else state.copy(isLoading = false)
                            }
                        }
                        // A null error message becomes an empty string in the paymentFailed event.
                        Status.ERROR -> {
                            state = state.copy(
                                isLoading = false,
                                paymentFailed = triggered(response.error?.message ?: "")
                            )
                        }
                        else -> {}
                    }
                }
            }
        }
    }


    /**
     * Each on...Event method sets one event back to consumed so the UI does not handle it twice;
     * no other field changes.
     */
    fun onPaymentFailedEvent() {
        state = state.copy(paymentFailed = consumed())
    }

    fun onSuccessfullPaymentEvent() {
        state = state.copy(paidSuccessfully = consumed)
    }

    fun onNavigateBackEvent() {
        state = state.copy(onNavigateBack = consumed())
    }

    /**
     * Setting value emits a new model, which re-runs the button validation; a null model stays
     * null here.
     */
    fun onNumberForPaymentChanged(text: String) {
        bookingStep4Model.value = bookingStep4Model.value?.copy(numberForPayment = text)
    }


    /**
     * retries counts the attempts already made, so the UI calls it with the default 0 and the
     * retry path passes retries + 1.
     */
    fun makePayment(retries: Int = 0) {
        coroutineScope.launch {
            state = state.copy(isLoading = true)

            // toString on a null number gives the text "null" instead of throwing.
            val phoneNumber = bookingStep4Model.value?.numberForPayment.toString()
            // amount is the fee passed through formatTwoDecimalPlaces, or an empty string when
            // doctorItem or its fee is null.
            val amount = doctorItem?.fee?.let { it.formatTwoDecimalPlaces() } ?: ""

            when (val response = projectRepository.makePayment(phoneNumber, amount)) {
                is Resource -> {
                    when (response.status) {
                        Status.SUCCESS -> {
                            // Both checks guard body(); an unsuccessful or missing response goes
                            // to the else branch below, which also cancels the appointment.
                            if (response.data != null && response.data.isSuccessful) {
                                val responseText = response.data.body()

                                // The reply body is matched as text. Code 0 marks the appointment
                                // PENDING. Code 2 starts the whole payment again in a new
                                // coroutine after a pause, a few times at most. Code 3 also
                                // cancels the appointment. Codes 1, 4 and 5 only show a message.
                                // Any other text, including a null body, gets the unknown-error
                                // message.
                                when (responseText.toString()) {
                                    "0" -> {
                                        // Транзакция прошла
                                        changeAppointmentStatus(status = AppointmentStatus.PENDING)
                                    }
                                    "1" -> {
                                        // Отклонено клиентом
                                        state = state.copy(
                                            isLoading = false,
                                            paymentFailed = triggered(resourcesHelper.getString(R.string.customer_rejected_to_authorize_payment))
                                        )
                                    }
                                    "2" -> {
                                        // Повторяем запрос
                                        if (retries < ProjectRepository.PAYMENT_RETRIES) {
                                            // The pause keeps isLoading true; the next call
                                            // launches its own coroutine and this one ends.
                                            // Starting from 0, calls run with retries 0 up to
                                            // PAYMENT_RETRIES, so there are PAYMENT_RETRIES + 1
                                            // requests in all before the unknown-error message.
                                            delay(ProjectRepository.PAYMENT_RETRY_DELAY_MS)
                                            makePayment(retries + 1)
                                        } else state = state.copy(
                                            isLoading = false,
                                            paymentFailed = triggered(resourcesHelper.getString(R.string.unknown_error))
                                        )
                                    }
                                    "3" -> {
                                        // Неверный PIN-код
                                        state = state.copy(
                                            isLoading = false,
                                            paymentFailed = triggered(resourcesHelper.getString(R.string.invalid_pin_code))
                                        )
                                        // changeAppointmentStatus sets isLoading back to true and,
                                        // with isCancelAction null, ends by clearing isLoading
                                        // only; paymentFailed stays triggered because each copy
                                        // keeps it.
                                        changeAppointmentStatus(status = AppointmentStatus.CANCELED_PAYMENT)
                                    }
                                    "4" -> {
                                        // Недостаточно средств
                                        state = state.copy(
                                            isLoading = false,
                                            paymentFailed = triggered(resourcesHelper.getString(R.string.account_balance_not_sufficient))
                                        )
                                    }
                                    "5" -> {
                                        // Получатель платежа не найден
                                        state = state.copy(
                                            isLoading = false,
                                            paymentFailed = triggered(resourcesHelper.getString(R.string.receiver_subscriber_not_found))
                                        )
                                    }
                                    else -> {
                                        // Другие ошибки
                                        state = state.copy(
                                            isLoading = false,
                                            paymentFailed = triggered(resourcesHelper.getString(R.string.unknown_error))
                                        )

                                    }
                                }
                            } else {
                                // Reached when data is null or the response was not successful.
                                state = state.copy(
                                    isLoading = false,
                                    paymentFailed = triggered(resourcesHelper.getString(R.string.unknown_error))
                                )
                                // As with code 3, the appointment is cancelled without any
                                // onNavigateBack event.
                                changeAppointmentStatus(AppointmentStatus.CANCELED_PAYMENT)
                            }
                        }
                        // Shows the repository's own error text rather than a resource string; a
                        // null message gives an empty string.
                        Status.ERROR -> {
                            state = state.copy(
                                isLoading = false,
                                paymentFailed = triggered(response.error?.message ?: "")
                            )
                        }
                        else -> {
                            // Any other status of the Resource is shown as the unknown error.
                            state = state.copy(
                                isLoading = false,
                                paymentFailed = triggered(resourcesHelper.getString(R.string.unknown_error))
                            )
                        }
                    }
                }
            }
        }
    }
}
