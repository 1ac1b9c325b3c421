/*
 * Backs an appointment detail screen: it holds the appointment, the user's profile and a list of
 * picked files, checks each file as it is picked, uploads the list to Cloudinary and attaches the
 * resulting URLs to the appointment. Control runs from onSelectedUriChanged into selectedUriList,
 * then onUploadClick (with a profile refetch when a video is picked), uploadToCloudinary waiting
 * on uploadMedias, postURLToAirTable and finally fetchAppointment, which refreshes the appointment
 * flow. One-shot events are boolean or nullable StateFlows that the screen must reset through the
 * matching Delivered or hide method, since setting a StateFlow to the value it already holds emits
 * nothing. It also sends Amplitude events for the screen's buttons.
 */
package io.galvilio.somdoctor.ui.home.appointments.details

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import com.cloudinary.android.MediaManager
import com.cloudinary.android.callback.ErrorInfo
import com.cloudinary.android.callback.UploadCallback
import io.galvilio.somdoctor.R
import io.galvilio.somdoctor.data.base.BaseViewModel
import io.galvilio.somdoctor.data.manager.ProfileManager
import io.galvilio.somdoctor.data.mappers.AppointmentsMapper
import io.galvilio.somdoctor.data.mappers.DoctorsMapper
import io.galvilio.somdoctor.data.model.local.AttachmentModel
import io.galvilio.somdoctor.data.model.local.EventPropertyModel
import io.galvilio.somdoctor.data.model.local.UrlModel
import io.galvilio.somdoctor.data.model.remote.AppointmentStatus
import io.galvilio.somdoctor.data.model.remote.AppointmentsResponse
import io.galvilio.somdoctor.data.model.remote.RegistrationResponseFields
import io.galvilio.somdoctor.data.model.remote.UpdateFields
import io.galvilio.somdoctor.data.model.remote.UpdateRecords
import io.galvilio.somdoctor.data.network.handler.Status
import io.galvilio.somdoctor.data.repository.ProjectRepository
import io.galvilio.somdoctor.data.storage.SharedPrefHelper
import io.galvilio.somdoctor.utils.analyticlogger.AmplitudeLogger
import io.galvilio.somdoctor.utils.resources.HospitalServiceProvider
import io.galvilio.somdoctor.utils.resources.ResourcesHelper
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The content resolver serves the MIME and size checks, the repository serves profile and
 * appointment calls, and the two mappers are only passed through to the appointment query.
 * hospitalServiceProvider is read once, for globalVariable.
 */
class AppointmentDetailViewModel(
    hospitalServiceProvider: HospitalServiceProvider,
    private val repository: ProjectRepository,
    private val amplitudeLogger: AmplitudeLogger,
    private val contentResolver: ContentResolver,
    private val sharedPrefHelper: SharedPrefHelper,
    private val resourcesHelper: ResourcesHelper,
    private val appointmentsMapper: AppointmentsMapper,
    private val doctorsMapper: DoctorsMapper,
) : BaseViewModel() {

    /**
     * Set true when a picked file is over TWO_MB; limitExceededEventDelivered clears it.
     */
    private val _eventLimitExceeded = MutableStateFlow(false)
    val eventLimitExceeded = _eventLimitExceeded.asStateFlow()

    private val _eventTypeNotSupported = MutableStateFlow(false)
    val eventTypeNotSupported = _eventTypeNotSupported.asStateFlow()

    /**
     * True while a network step runs. A successful upload passes it through three steps in turn,
     * each setting and clearing it: upload, appointment update, appointment refetch.
     */
    private val _progressState = MutableStateFlow(false)
    val progressState = _progressState.asStateFlow()

    /**
     * Raised after a successful attachment update; hideAllFilesUploadedDialog clears it.
     */
    private val _eventShowAllFilesUploadedDialog = MutableStateFlow(false)
    val eventShowAllFilesUploadedDialog = _eventShowAllFilesUploadedDialog.asStateFlow()

    private val _eventNavigateBack = MutableStateFlow(false)
    val eventNavigateBack = _eventNavigateBack.asStateFlow()

    /**
     * A message to show, or null. An identical second message is not emitted until
     * errorMessageDelivered resets this to null.
     */
    private val _errorState = MutableStateFlow<String?>(null)
    val errorState = _errorState.asStateFlow()

    private val _eventAllFilesUploadedSuccessfully = MutableStateFlow(false)
    val eventAllFilesUploadedSuccessfully = _eventAllFilesUploadedSuccessfully.asStateFlow()

    /**
     * Every entry here has passed the size and type checks. Each change builds a new list, because
     * mutating the current one in place would leave the StateFlow value equal and unemitted.
     */
    private val _selectedUriList = MutableStateFlow<List<Uri>>(listOf())
    val selectedUriList = _selectedUriList.asStateFlow()

    val globalVariable = hospitalServiceProvider.globalVariant

    /**
     * Public and mutable, and written from two places: the ProfileManager collector in init and
     * fetchUserProfile directly.
     */
    val userData = MutableStateFlow<RegistrationResponseFields?>(null)
    private val _appointment = MutableStateFlow<AppointmentsResponse?>(null)
    val appointment: StateFlow<AppointmentsResponse?> = _appointment.asStateFlow()

    init {
        // Runs for the ViewModel's lifetime, mirroring every profile posted to ProfileManager,
        // including those fetchUserProfile posts.
        coroutineScope.launch {
            ProfileManager.userProfile.asFlow().collect { data ->
                userData.value = data
            }
        }
    }

    /**
     * Returns the launched Job so onUploadClick can join it before reading userData.
     */
    private fun fetchUserProfile() =
        coroutineScope.launch {
            _progressState.value = true
            val response = repository.fetchUser(sharedPrefHelper.userId ?: "")
            _progressState.value = false
            when (response.status) {
                Status.SUCCESS -> {
                    response.data?.records?.let {
                        if (it.isNotEmpty()) {
                            // Only the first record is used. userData takes it at once, for the
                            // check waiting on this fetch.
                            userData.value = it[0].fields
                            ProfileManager.userProfile.postValue(
                                it[0].fields
                            )
                        }
                    }
                }
                // A failed fetch leaves userData unchanged.
                Status.ERROR -> { _errorState.value = response.error?.message }
                else -> {}
            }
        }

    /**
     * index is a position in selectedUriList; an index outside it makes removeAt throw
     * IndexOutOfBoundsException.
     */
    fun onRemoveSelectedMediaClick(index: Int) {
        val currentList = _selectedUriList.value.toMutableList()
        currentList.removeAt(index)
        _selectedUriList.value = currentList
    }

    /**
     * The size check runs first, so a file that is both too large and of an unsupported type
     * reports only the limit.
     */
    fun onSelectedUriChanged(uri: Uri?) {
        if (uri == null) return
        if (isMediaLargerThanLimit(uri)) {
            _eventLimitExceeded.value = true
        } else if (isMediaTypeSupported(uri).not()) {
            _eventTypeNotSupported.value = true
        } else {
            val currentList = _selectedUriList.value.toMutableList()
            currentList.add(uri)
            _selectedUriList.value = currentList
        }
    }

    private fun isMediaTypeSupported(uri: Uri): Boolean {
        // A URI whose type the resolver cannot report counts as unsupported. For example image/png
        // and video/mp4 pass, while text/plain fails.
        val type = contentResolver.getType(uri) ?: return false
        return type.startsWith("image/") ||
            type.startsWith("video/") ||
            type == "application/pdf"
    }

    private fun isMediaTypeVideo(uri: Uri): Boolean {
        val type = contentResolver.getType(uri) ?: return false
        return type.startsWith("video/")
    }

    private fun isMediaLargerThanLimit(uri: Uri): Boolean {
        val sizeLimit = TWO_MB
        // If no descriptor can be opened, the size is taken as 0 and the file passes this check.
        val assetFileDescriptor = contentResolver.openAssetFileDescriptor(uri, "r")
        val fileSize = assetFileDescriptor?.length ?: 0L
        assetFileDescriptor?.close()
        // Strictly greater: 2,000,000 bytes passes, 2,000,001 fails.
        return fileSize > sizeLimit
    }

    fun limitExceededEventDelivered() {
        _eventLimitExceeded.value = false
    }

    fun errorMessageDelivered() {
        _errorState.value = null
    }


    fun successFullUploadEventDelivered() {
        _eventAllFilesUploadedSuccessfully.value = false
    }

    fun typeNotSupportedEventDelivered() {
        _eventTypeNotSupported.value = false
    }

    /**
     * Video uploads also depend on the blockUploadingVideo flag of the profile fetched again here.
     * Selections without video skip that check and upload directly.
     */
    fun onUploadClick(context: Context, appointmentId: String) {
        // Each selected URI is asked for its MIME type; one video in the selection is enough to
        // take the gated path.
        if (_selectedUriList.value.any { isMediaTypeVideo(it) }) coroutineScope.launch {
            // If the fetch fails or returns no records, userData keeps its earlier value, and the
            // block flag is read from that.
            fetchUserProfile().join()
            if (userData.value?.blockUploadingVideo == true) {
                _errorState.value = resourcesHelper.getString(R.string.not_allowed_upload_video)
            } else {
                uploadToCloudinary(appointmentId)
            }
        } else {
            uploadToCloudinary(appointmentId)
        }
    }

    fun uploadToCloudinary(appointmentId: String) {
        _progressState.value = true
        // Runs on the IO dispatcher because uploadMedias blocks its thread on a latch until every
        // upload reports back.
        viewModelScope.launch(Dispatchers.IO) {
            val convertedList = uploadMedias().map { UrlModel(it) }
            // A file that failed or was rescheduled leaves the appointment as it was.
            if (convertedList.size < _selectedUriList.value.size) {
                _progressState.value = false
                _errorState.value = resourcesHelper.getString(R.string.unknown_error)
            } else postURLToAirTable(convertedList, appointmentId)
        }
    }

    /**
     * Waits for every selected file to finish before returning, so the appointment update is sent
     * once with all URLs. Failed and rescheduled uploads also count down but add no URL, so the
     * result holds only successful uploads and is then shorter than the selection. An empty
     * selection gives a latch of zero, which returns an empty list at once.
     */
    private suspend fun uploadMedias(): List<String> = withContext(Dispatchers.IO) {
        val list = mutableListOf<String>()
        val selectedList = _selectedUriList.value
        // One count per selected file; each of the three terminal callbacks below releases exactly
        // one.
        val countDownLatch = CountDownLatch(selectedList.size)
        val config = HashMap<String, Any?>()
        config["signature"] = "<CLOUDINARY_SIGNATURE>"
        // Each dispatch returns at once; results arrive later through the callback.
        selectedList.forEachIndexed { _, uri ->
            MediaManager.get().upload(uri)
                .options(config)
                .callback(object : UploadCallback {
                    override fun onSuccess(requestId: String?, resultData: Map<*, *>?) {
                        // Handle success
                        resultData?.let {
                            // A success without a url key still counts down but adds nothing, so
                            // it too makes the result shorter than the selection.
                            if (it.containsKey("url")) {
                                // Extract the URL from the upload result
                                val url = it["url"].toString()
                                list.add(url)
                            }
                        }
                        countDownLatch.countDown()
                    }

                    override fun onError(requestId: String?, error: ErrorInfo?) {
                        // Handle error
                        countDownLatch.countDown()
                    }

                    override fun onReschedule(requestId: String?, error: ErrorInfo?) {
                        countDownLatch.countDown()
                    }

                    override fun onProgress(requestId: String?, bytes: Long, totalBytes: Long) {

                    }

                    override fun onStart(requestId: String?) {

                    }

                })
                .dispatch()
        }
        // Blocks until every file has succeeded, failed or been rescheduled.
        countDownLatch.await()
        return@withContext list
    }

    /**
     * Sends one record update whose attachments field is the given URL list, keyed by
     * appointmentId.
     */
    private fun postURLToAirTable(urls: List<UrlModel>, appointmentId: String) {
        coroutineScope.launch {
            _progressState.value = true
            val updateFields = UpdateFields(
                id = appointmentId,
                fields = AttachmentModel(
                    attachments = urls
                )
            )
            val response = repository.updateAppointment(
                UpdateRecords(
                    records = listOf(updateFields)
                )
            )
            _progressState.value = false
            when (response.status) {
                // A success carrying no records shows no dialog and skips the refetch.
                Status.SUCCESS -> {
                    response.data?.records?.let {
                        if (it.isNotEmpty()) {
                            _eventShowAllFilesUploadedDialog.value = true
                            fetchAppointment(appointmentId)
                        }
                    }
                }
                Status.ERROR -> { _errorState.value = response.error?.message }
                else -> {}
            }
        }
    }

    fun hideAllFilesUploadedDialog() {
        _eventShowAllFilesUploadedDialog.value = false
    }

    /**
     * Reloads the user's appointments and picks the one matching appointmentId, forcing its status
     * to PAST. If no record matches, the appointment flow becomes null.
     */
    private fun fetchAppointment(appointmentId: String) {
        viewModelScope.launch {
            _progressState.value = true
            // The HOSPITAL variant queries a separate published template; every other variant uses
            // the default one.
            val publishTemplate =
                if (sharedPrefHelper.globalVariant == HospitalServiceProvider.GlobalVariants.HOSPITAL) {
                    "Published-Hospital"
                } else {
                    "Published"
                }
            val response = repository.getAppointments(
                userData.value?.id ?: "",
                appointmentsMapper,
                doctorsMapper,
                publishTemplate,
            )
            _progressState.value = false
            when (response.status) {
                Status.SUCCESS -> {
                    // An empty list returns early and keeps the current appointment, unlike a
                    // non-empty list without the id, which clears it.
                    response.data?.let { data -> if (data.isEmpty()) return@launch }
                    response.data?.let {
                        _appointment.value =
                            it.find { it.recordId == appointmentId }?.copy(status = AppointmentStatus.PAST)
                    }
                }
                Status.ERROR -> {
                    _errorState.value = response.error?.message
                }
                else -> {}
            }
        }
    }

    /**
     * Each log method sends one named Amplitude event carrying the appointment id; the others
     * below also carry the status name.
     */
    fun logJoinEvent(appointmentId: String) {
        amplitudeLogger.logAmplitudeEvent(
            "appointment_join_video_call_pressed", listOf(
                EventPropertyModel("appointment_id", appointmentId)
            )
        )
    }

    fun logCancelEvent(appointmentId: String, appointmentStatus: AppointmentStatus) {
        amplitudeLogger.logAmplitudeEvent(
            "appointment_cancel_pressed", listOf(
                EventPropertyModel("appointment_id", appointmentId),
                EventPropertyModel("appointment_status", appointmentStatus.name),
            )
        )
    }

    fun logRescheduleEvent(appointmentId: String, appointmentStatus: AppointmentStatus) {
        amplitudeLogger.logAmplitudeEvent(
            "appointment_reschedule_pressed", listOf(
                EventPropertyModel("appointment_id", appointmentId),
                EventPropertyModel("appointment_status", appointmentStatus.name),
            )
        )
    }

    fun logContactSupportEvent(appointmentId: String, appointmentStatus: AppointmentStatus) {
        amplitudeLogger.logAmplitudeEvent(
            "appointment_contact_support_pressed", listOf(
                EventPropertyModel("appointment_id", appointmentId),
                EventPropertyModel("appointment_status", appointmentStatus.name)
            )
        )
    }

    /**
     * Seeds the appointment shown on screen; a later fetchAppointment after upload replaces it.
     */
    fun setAppointment(appointment: AppointmentsResponse) {
        _appointment.value = appointment
    }

    companion object {
        /**
         * Decimal megabytes: 2,000,000 bytes, below the binary 2 MiB of 2,097,152.
         */
        const val TWO_MB = 2000000L // bytes
    }
}
