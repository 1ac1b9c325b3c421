/*
 * Builds the bookable time grid for one doctor on a picked day and tracks the first booking step's
 * chosen date and time. On creation it loads the global config, then the doctor's appointments,
 * then calls onDateChanged, which resets the chosen time and starts a slot build. A slot build
 * turns the doctor's hours for that weekday and the config's appointment duration into slot times.
 * It then disables slots that are booked, already past, inside an existing appointment's span or
 * inside an unavailable period, and publishes the result to timesList. pickerCalendar is shared
 * state: onDateChanged and nextDate both move it, and checkIfAllDisabled reads it to end the
 * first-load search.
 */
package io.galvilio.somdoctor.ui.home.booking

import androidx.lifecycle.MutableLiveData
import io.galvilio.somdoctor.data.base.BaseViewModel
import io.galvilio.somdoctor.data.model.local.BookingFirstStepModel
import io.galvilio.somdoctor.data.model.local.DateChangeModel
import io.galvilio.somdoctor.data.model.local.DoctorAppointmentDate
import io.galvilio.somdoctor.data.model.local.EventPropertyModel
import io.galvilio.somdoctor.data.model.local.GridTimeItemModel
import io.galvilio.somdoctor.data.model.local.SingleSelectableItem
import io.galvilio.somdoctor.data.model.remote.DoctorsResponse
import io.galvilio.somdoctor.data.model.remote.GlobalConfigResponse
import io.galvilio.somdoctor.data.model.remote.RawAppointmentsResponse
import io.galvilio.somdoctor.data.model.uistate.PostAppointmentViewState
import io.galvilio.somdoctor.data.network.handler.Status
import io.galvilio.somdoctor.data.repository.ProjectRepository
import io.galvilio.somdoctor.utils.analyticlogger.AmplitudeLogger
import io.galvilio.somdoctor.utils.extensions.getMaxDateFromDays
import io.galvilio.somdoctor.utils.extensions.prepareUIDateString
import io.galvilio.somdoctor.utils.validation.bookingStep1Validation
import java.time.DayOfWeek
import java.time.Duration
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Date
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Every fetch and slot build uses this one doctorItem, for its doctorId and its start and end
 * values for each weekday.
 */
class BookingViewModel(
    private val projectRepository: ProjectRepository,
    private val doctorItem: DoctorsResponse,
    private val amplitudeLogger: AmplitudeLogger
) : BaseViewModel() {
    /**
     * Replaced as a whole list by a finished slot build and by onTimeItemClick.
     */
    val timesList = MutableStateFlow<List<SingleSelectableItem<GridTimeItemModel>>>(emptyList())
    /**
     * onDateChanged sets the date and clears the time, and onTimeItemClick sets or clears the
     * time. The type allows null, so every update goes through ?. and leaves a null model as it
     * is.
     */
    val bookingStep1Model = MutableStateFlow<BookingFirstStepModel?>(BookingFirstStepModel("", ""))
    val globalConfig = MutableLiveData<GlobalConfigResponse>()
    val doctorAppointments = MutableLiveData<List<RawAppointmentsResponse>>()
    /**
     * Runs bookingStep1Validation again on each model change and emits null while the model is
     * null.
     */
    private val isButtonEnabled = bookingStep1Model.map { it?.let { model -> bookingStep1Validation(model) } }

    /**
     * Uses the device's default time zone, while slot times are built in Mogadishu time.
     */
    val pickerCalendar: Calendar = Calendar.getInstance()

    /**
     * Minute precision with a 12-hour clock and AM/PM marker. The fixed zone makes comparisons
     * independent of the device zone. Only checkIfSame uses it.
     */
    private val somFormatter: DateTimeFormatter =
        DateTimeFormatter.ofPattern("yyyy MMMM dd hh:mm a")
            .withZone(ZoneId.of("Africa/Mogadishu"))

    private val _stateStream = MutableStateFlow(PostAppointmentViewState())
    val stateStream: StateFlow<PostAppointmentViewState> = _stateStream.asStateFlow()

    /**
     * Callers copy this snapshot and pass the copy to setState.
     */
    private val state: PostAppointmentViewState get() = _stateStream.value

    /**
     * Exposes the derived flow as a read-only Flow.
     */
    fun isButtonEnabled(): Flow<Boolean?> {
        return isButtonEnabled
    }

    // Moves the picker calendar one day ahead and returns the new date.
    val nextDate: () -> DateChangeModel
        get() = {
            val newInstant = pickerCalendar.time.toInstant().plusMillis(oneDay.toMillis())
            pickerCalendar.time = Date(newInstant.toEpochMilli())
            DateChangeModel(
                pickerCalendar.get(Calendar.YEAR),
                pickerCalendar.get(Calendar.MONTH) + 1,
                pickerCalendar.get(Calendar.DAY_OF_MONTH)
            )
        }

    private fun setState(state: PostAppointmentViewState) {
        _stateStream.update { state }
    }

    /**
     * Read once, at construction, to give initialDate.
     */
    val calendar: Calendar = Calendar.getInstance()

    /**
     * Holds the running slot build so the next call to createTimeSlots can cancel it.
     */
    private var slotsJob: Job? = null

    /**
     * Today's date in the device zone. Calendar months are zero-based, so January's 0 becomes 1.
     */
    val initialDate = DateChangeModel(
        calendar.get(Calendar.YEAR),
        calendar.get(Calendar.MONTH) + 1,
        calendar.get(Calendar.DAY_OF_MONTH)
    )

    /**
     * Starts the whole load chain: config, then appointments, then the first slot build.
     */
    init {
        fetchGlobalConfig()
    }

    /**
     * fetchDoctorAppointments launches its own coroutine, so the launch here only adds a hop.
     */
    private fun initialFetch(initialDate: DateChangeModel, isFirstFetch: Boolean = false) {
        bookingStep1Model.value = BookingFirstStepModel("", "")
        coroutineScope.launch {
            fetchDoctorAppointments(initialDate, isFirstFetch)
        }
    }

    /**
     * Uses the config of the first record only. With no data, no record or a null config, nothing
     * further is fetched and no slots ever appear.
     */
    private fun fetchGlobalConfig() {
        coroutineScope.launch {
            setState(state.copy(isLoading = true))
            val globalConfigResponse =
                projectRepository.getGlobalConfig().data?.records?.firstOrNull()?.globalConfigResponse
            if (globalConfigResponse != null) {
                globalConfig.value = globalConfigResponse
                // Slots are built from the config's duration, so they are fetched only after it.
                initialFetch(initialDate, true)
            }
            // initialFetch returns as soon as it has launched, so loading ends here before
            // appointments or slots arrive.
            setState(state.copy(isLoading = false))
        }
    }

    private fun fetchDoctorAppointments(
        initialDate: DateChangeModel,
        isFirstFetch: Boolean = false
    ) {
        coroutineScope.launch {
            setState(state.copy(isLoading = true))
            val result =
                projectRepository.getDoctorAppointments(doctorItem.doctorId).data?.records
            // Stored even when null. doctorAppointmentsDateList is then null and no slot is marked
            // booked or blocked by an appointment.
            doctorAppointments.value = result
            setState(state.copy(isLoading = false))
            // Called only after the appointments are stored, so the slot build sees them.
            onDateChanged(initialDate, isFirstFetch)
        }
    }

    private fun createTimeSlots(date: DateChangeModel, isFirstFetch: Boolean = false) {
        // Only the latest date's slots are built; an earlier build still waiting is dropped.
        slotsJob?.cancel()
        slotsJob = coroutineScope.launch {
            val resultList = mutableListOf<SingleSelectableItem<GridTimeItemModel>>()

            val fullDayDt =
                ZonedDateTime.of(
                    LocalDateTime.of(date.year, date.month, date.day, 0, 0, 0),
                    ZoneId.of("Africa/Mogadishu")
                )

            // Start and end for the weekday of the Mogadishu-zone date, parsed with toInt. A null
            // or empty value gives 0, and non-numeric text throws. DateRangeCreator receives both
            // values with the duration and the day's midnight.
            val rangeTime = when (fullDayDt.dayOfWeek) {
                DayOfWeek.MONDAY -> Pair(
                    if (!doctorItem.mondayStart.isNullOrEmpty()) doctorItem.mondayStart!!.toInt() else 0,
                    if (!doctorItem.mondayEnd.isNullOrEmpty()) doctorItem.mondayEnd!!.toInt() else 0
                )
                DayOfWeek.TUESDAY -> Pair(
                    if (!doctorItem.tuesdayStart.isNullOrEmpty()) doctorItem.tuesdayStart!!.toInt() else 0,
                    if (!doctorItem.tuesdayEnd.isNullOrEmpty()) doctorItem.tuesdayEnd!!.toInt() else 0
                )
                DayOfWeek.WEDNESDAY -> Pair(
                    if (!doctorItem.wednesdayStart.isNullOrEmpty()) doctorItem.wednesdayStart!!.toInt() else 0,
                    if (!doctorItem.wednesdayEnd.isNullOrEmpty()) doctorItem.wednesdayEnd!!.toInt() else 0
                )
                DayOfWeek.THURSDAY -> Pair(
                    if (!doctorItem.thursdayStart.isNullOrEmpty()) doctorItem.thursdayStart!!.toInt() else 0,
                    if (!doctorItem.thursdayEnd.isNullOrEmpty()) doctorItem.thursdayEnd!!.toInt() else 0
                )
                DayOfWeek.FRIDAY -> Pair(
                    if (!doctorItem.fridayStart.isNullOrEmpty()) doctorItem.fridayStart!!.toInt() else 0,
                    if (!doctorItem.fridayEnd.isNullOrEmpty()) doctorItem.fridayEnd!!.toInt() else 0
                )
                DayOfWeek.SATURDAY -> Pair(
                    if (!doctorItem.saturdayStart.isNullOrEmpty()) doctorItem.saturdayStart!!.toInt() else 0,
                    if (!doctorItem.saturdayEnd.isNullOrEmpty()) doctorItem.saturdayEnd!!.toInt() else 0
                )
                DayOfWeek.SUNDAY -> Pair(
                    if (!doctorItem.sundayStart.isNullOrEmpty()) doctorItem.sundayStart!!.toInt() else 0,
                    if (!doctorItem.sundayEnd.isNullOrEmpty()) doctorItem.sundayEnd!!.toInt() else 0
                )
                else -> Pair(0, 0)
            }
            val fromTimestamp = rangeTime.first
            val toTimestamp = rangeTime.second
            // Without a config the build stops here, and timesList keeps its previous list.
            val duration = safeGlobalConfig?.appointmentDuration?.toDouble() ?: return@launch
            // tempDateList shows all slots of the day, booked or not.
            val tempDateList =
                DateRangeCreator(fromTimestamp, toTimestamp, duration, fullDayDt)
                    .createDatesList()

            // Slots whose minute matches an appointment's start minute.
            val bookedDates = findBookedDates(tempDateList, doctorAppointmentsDateList)

            seperateBookedDates(tempDateList, bookedDates, resultList)

            // The three passes that follow only turn slots off and never on, so their order does
            // not change which slots end up enabled.
            disableSlotsBeforeNow(resultList)

            disableDurationIntersectingSlots(resultList)

            // Suspends on a network call. Nothing is published until it returns, and a newer
            // createTimeSlots call cancels this build while it waits.
            disableUnavailableTimes(resultList)

            // On the first load, a day with no enabled slot moves the picker one day ahead and
            // builds slots again. This repeats day by day until some day has an enabled slot, or
            // up to the last day the picker allows.
            if (isFirstFetch) {
                checkIfAllDisabled(resultList)
            } else
                timesList.update { resultList.toList() }
        }
    }

    /**
     * Publishes once a slot is enabled, or when one more day would pass
     * getMaxDateFromDays(MAX_BOOKING_DAYS). For example, if every day is fully disabled, it steps
     * forward day by day and then publishes the last allowed day's all-disabled list.
     */
    private fun checkIfAllDisabled(resultList: MutableList<SingleSelectableItem<GridTimeItemModel>>) {
        if (resultList.toList().any { it.isEnabled } ||
            pickerCalendar.timeInMillis + oneDay.toMillis() > getMaxDateFromDays(MAX_BOOKING_DAYS)
        ) timesList.update { resultList.toList() }
        else { // all slots of this day are disabled, so move on to the next date
            // nextDate has already advanced pickerCalendar, and onDateChanged sets it to that same
            // date. The new build cancels this job, which has no work left.
            onDateChanged(nextDate(), true)
        }
    }

    /**
     * Fetches the periods on every build. Any non-success status disables nothing. The period's
     * end is exclusive, so a slot starting exactly at `to` stays enabled. Instant.parse throws on
     * text that is not an ISO-8601 instant.
     */
    private suspend fun disableUnavailableTimes(resultList: MutableList<SingleSelectableItem<GridTimeItemModel>>) {
        val unAvailableTimesResource =
            projectRepository.getDoctorUnAvailableTimes(doctorItem.doctorId)

        when (unAvailableTimesResource.status) {
            Status.SUCCESS -> {
                val records = unAvailableTimesResource.data?.records
                if (records != null) {
                    for (unAvailableTime in records) {
                        resultList.forEachIndexed { itemIndex, item ->
                            val fromInst = Instant.parse(unAvailableTime.fields.from)
                            val toInst = Instant.parse(unAvailableTime.fields.to)
                            // A slot starting exactly when the period starts is unavailable too.
                            if (item.item.date.toInstant().let { it == fromInst || it.isInRange(fromInst, toInst) }) {
                                resultList[itemIndex] =
                                    item.copy(isEnabled = false)
                            }
                        }
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * createTimeSlots reads it for the slot length; fetchGlobalConfig starts the first slot build
     * only after it has set a value. Null while no config was fetched: no slots are built then.
     */
    private val safeGlobalConfig: GlobalConfigResponse? get() = globalConfig.value

    /**
     * Recomputed on each read. The duration field is in seconds, so "1800" gives 30 minutes.
     */
    private val doctorAppointmentsDateList
        get() = doctorAppointments.value?.map {
            DoctorAppointmentDate(
                Date(Instant.parse(it.fields.date).toEpochMilli()),
                it.fields.duration.toDouble().toDuration(DurationUnit.SECONDS)
            )
        }

    /**
     * Both ends of the range are exclusive. With a 10:00 appointment of 1800 s, a 10:15 slot is
     * disabled here, the 10:00 slot was already disabled as booked, and a 10:30 slot stays
     * enabled.
     */
    private fun disableDurationIntersectingSlots(resultList: MutableList<SingleSelectableItem<GridTimeItemModel>>) {
        doctorAppointmentsDateList?.forEach { apmnt ->
            resultList.forEachIndexed { itemIndex, item ->
                val fromInst = apmnt.date.toInstant()
                val toInst = fromInst.plusMillis(apmnt.duration.inWholeMilliseconds)
                if (item.item.date.toInstant().isInRange(fromInst, toInst)) {
                    resultList[itemIndex] =
                        item.copy(isEnabled = false)
                }
            }
        }
    }

    /**
     * A negative difference means the slot started before now. A slot starting at this very
     * millisecond stays enabled.
     */
    private fun disableSlotsBeforeNow(resultList: MutableList<SingleSelectableItem<GridTimeItemModel>>) {
        resultList.forEachIndexed { itemIndex, item ->
            if (Duration.between(Instant.now(), item.item.date.toInstant()).toMillis() < 0)
                resultList[itemIndex] =
                    item.copy(isEnabled = false)
        }
    }

    /**
     * Appends one item per candidate date, in the same order. Booked dates start disabled, and the
     * rest take SingleSelectableItem's default enabled state.
     */
    private fun seperateBookedDates(
        tempDateList: List<Date>,
        bookedDates: List<Date>,
        resultList: MutableList<SingleSelectableItem<GridTimeItemModel>>
    ) {
        tempDateList.forEach { date ->
            if (bookedDates.any { checkIfSame(it, date) }) {
                resultList.add(
                    SingleSelectableItem(
                        item = GridTimeItemModel(
                            convertBookedDateToIso(date),
                            date,
                            prepareSlotStringFromDate(date)
                        ),
                        isEnabled = false
                    )
                )
            } else {
                resultList.add(
                    SingleSelectableItem(
                        item = GridTimeItemModel(
                            convertBookedDateToIso(date),
                            date,
                            prepareSlotStringFromDate(date)
                        )
                    )
                )
            }
        }
    }

    /**
     * For each candidate, collects every appointment date matching it to the minute. Appointments
     * sharing a minute add duplicates, which is harmless because callers only test with any. A
     * null appointment list gives an empty list.
     */
    private fun findBookedDates(
        tempDateList: List<Date>,
        bookedDateList: List<DoctorAppointmentDate>?
    ) =
        tempDateList.fold(listOf<Date>()) { acc, tempDate ->
            acc + (bookedDateList?.fold(listOf()) { acc1: List<Date>, bookedDate: DoctorAppointmentDate ->
                if (checkIfSame(bookedDate.date, tempDate)) acc1 + bookedDate.date else acc1
            } ?: listOf())
        }

    /**
     * Compares to the minute in Mogadishu time, with no seconds. For example, 10:30:45 and 10:30:00
     * on the same day count as the same slot.
     */
    private fun checkIfSame(a: Date, b: Date): Boolean {
        return somFormatter.format(a.toInstant()) == somFormatter.format(b.toInstant())
    }

    /**
     * Gives the grid label, for example "09:30 AM", in Mogadishu time.
     */
    private fun prepareSlotStringFromDate(dateItem: Date): String {
        val formatter = DateTimeFormatter.ofPattern("hh:mm a")
            .withZone(ZoneId.of("Africa/Mogadishu"))
        return formatter.format(dateItem.toInstant())
    }

    /**
     * Single selection: every item is cleared, then only the clicked one takes `selected`, so
     * false leaves nothing selected. itemIndex must be within timesList, or the indexing throws.
     * Disabled items are not checked here.
     */
    fun onTimeItemClick(itemIndex: Int, selected: Boolean) {
        val list = timesList.value.toMutableList()
        list.forEachIndexed { index, model ->
            list[index] = model.copy(isSelected = false)
        }
        list[itemIndex] = list[itemIndex].copy(isSelected = selected)
        timesList.value = list.toList()

        if (selected) bookingStep1Model.update {
            // Stores the slot's UTC ISO string, not its display label.
            it?.copy(time = timesList.value[itemIndex].item.iso)
        }
        else bookingStep1Model.update { it?.copy(time = "") }
    }

    /**
     * Takes a 1-12 month and converts it for the zero-based Calendar. The time is cleared because
     * a time picked for the old day no longer applies.
     */
    fun onDateChanged(date: DateChangeModel, isFirstFetch: Boolean = false) {
        pickerCalendar.set(date.year, date.month - 1, date.day)
        bookingStep1Model.update {
            it?.copy(
                date = prepareUIDateString(date),
                time = ""
            )
        }
        createTimeSlots(date, isFirstFetch)
    }

    /**
     * Writes UTC with a 24-hour clock and literal ".000Z". Mogadishu is UTC+3, so a 13:30 slot
     * becomes 10:30:00.000Z.
     */
    fun convertBookedDateToIso(bookedDate: Date): String {
        return DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'.000Z'")
            .withZone(ZoneId.of("GMT+0"))
            .format(
                bookedDate.toInstant()
            )
    }

    /**
     * Both ends are exclusive: an instant equal to start or end is not in range.
     */
    fun Instant.isInRange(start: Instant, end: Instant): Boolean {
        return (this.isAfter(start) && this.isBefore(end))
    }

    /**
     * Sends the step-two-opened event with doctor name and department as properties.
     */
    fun logNextClick(doctorName: String, department: String) {
        amplitudeLogger.logAmplitudeEvent(
            "doctor_booking_step2_opened",
            listOf(
                EventPropertyModel("doctor_name", doctorName),
                EventPropertyModel("department", department)
            )
        )
    }

    companion object {
        /**
         * A fixed 24 hours, added to epoch milliseconds rather than stepped as a calendar day.
         */
        val oneDay: Duration = Duration.ofDays(1)

        /** The date picker allows this many days ahead. */
        const val MAX_BOOKING_DAYS = 7L
    }
}
