/*
 * Loads departments, doctors and the user profile, and publishes a DoctorsViewState flow holding
 * the doctor list and department tabs, both filtered by the global variant and the selected
 * hospital. fetchDatas starts the profile and department loads and restarts two collectors. The
 * global-variant collector refetches doctors and then refilters, while the hospital collector only
 * refilters the cached doctors. filterDoctors and filterTabs read the cached department, tab and
 * doctor lists, so whichever load or collector finishes last writes the final doctors and tabs. A
 * failed load emits a loadingFailedEvent that the UI clears through onLoadingFailedEvent.
 */
package io.galvilio.somdoctor.ui.home.doctors

import androidx.lifecycle.viewModelScope
import de.palm.composestateevents.consumed
import de.palm.composestateevents.triggered
import io.galvilio.somdoctor.R
import io.galvilio.somdoctor.data.base.BaseViewModel
import io.galvilio.somdoctor.data.manager.ProfileManager
import io.galvilio.somdoctor.data.model.local.EventPropertyModel
import io.galvilio.somdoctor.data.model.local.TabRowItem
import io.galvilio.somdoctor.data.model.remote.DepartmentResponse
import io.galvilio.somdoctor.data.model.remote.DoctorsResponse
import io.galvilio.somdoctor.data.model.uistate.DoctorsViewState
import io.galvilio.somdoctor.data.network.handler.Status
import io.galvilio.somdoctor.data.repository.ProjectRepository
import io.galvilio.somdoctor.data.storage.SharedPrefHelper
import io.galvilio.somdoctor.utils.analyticlogger.AmplitudeLogger
import io.galvilio.somdoctor.utils.resources.HospitalServiceProvider
import io.galvilio.somdoctor.utils.resources.HospitalServiceProvider.GlobalVariants
import io.galvilio.somdoctor.utils.resources.ResourcesHelper
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class DoctorsViewModel(
    hospitalServiceProvider: HospitalServiceProvider,
    private val resourcesHelper: ResourcesHelper,
    private val repository: ProjectRepository,
    private val sharedPrefHelper: SharedPrefHelper,
    private val amplitudeLogger: AmplitudeLogger
) : BaseViewModel() {

    val globalVariable = hospitalServiceProvider.globalVariant

    private val selectedHospital = hospitalServiceProvider.hospitalProviderState

    /**
     * Synthetic tab offered next to the real departments; shouldUpdateData rebuilds it so its name
     * follows the current language resources.
     */
    private var allDepartments = TabRowItem(
        id = ALL_DEPARTMENTS_KEY,
        name = resourcesHelper.getString(R.string.all_departments)
    )

    private var departmentsInitial = listOf<DepartmentResponse>()

    private var tabsInitial = listOf<TabRowItem>()

    private var doctorsInitial = listOf<DoctorsResponse>()

    private var selectedTabId: String = ALL_DEPARTMENTS_KEY

    /**
     * Language tag read at construction; shouldUpdateData compares it with the stored tag.
     */
    private var locale : String? = sharedPrefHelper.appLangTag

    /**
     * Holds the two collector jobs so observeGlobalData can cancel them before it launches new
     * ones.
     */
    private var observers = listOf<Job>()

    private val _state = MutableStateFlow(DoctorsViewState())
    val state = _state.asStateFlow()

    init {
        fetchDatas()
    }

    /**
     * Marking the event consumed keeps the UI from handling the same failure again.
     */
    fun onLoadingFailedEvent() {
        viewModelScope.launch {
            _state.update { it.copy(loadingFailedEvent = consumed()) }
        }
    }

    fun shouldUpdateData() {
        // Reloads when no language tag was captured or the stored tag differs from it.
        if (locale.isNullOrEmpty() || locale != sharedPrefHelper.appLangTag) {
            allDepartments = TabRowItem(
                id = ALL_DEPARTMENTS_KEY,
                name = resourcesHelper.getString(R.string.all_departments)
            )
            fetchDatas()
        }
    }

    private fun fetchDatas() {
        viewModelScope.launch { fetchUserProfile() }
        viewModelScope.launch { fetchDepartments() }
        observeGlobalData()
    }

    private fun observeGlobalData() {
        // A refetch replaces the collectors of the previous one instead of adding to them.
        observers.forEach { it.cancel() }
        observers = listOf(viewModelScope.launch {
            // collectLatest cancels an unfinished fetchDoctors when a newer variant arrives, and
            // doctors are fetched before filtering so the filters see the new list.
            globalVariable.collectLatest { global ->
                fetchDoctors()
                filterDoctors()
                filterTabs()
                _state.update { it.copy(globalVariants = global) }
            }
        }, viewModelScope.launch {
            // A hospital change refilters only the cached doctors and makes no network call.
            selectedHospital.collectLatest { hospital ->
                filterDoctors()
                filterTabs()
                _state.update { it.copy(selectedHospital = hospital) }
            }
        })
    }

    private suspend fun fetchDepartments() {
        _state.update { it.copy(isLoading = true) }
        val result = repository.getDepartments()
        when (result.status) {
            Status.SUCCESS -> {
                // A success with null data keeps the previous departments, but the tabs are
                // rebuilt from whatever list is cached.
                result.data?.let { departmentsInitial = it }
                tabsInitial = departmentsInitial.map {
                    TabRowItem(id = it.departmentId, name = it.doctorAlias)
                }
                filterDoctors()
                filterTabs()
                _state.update { it.copy(isLoading = false) }
            }
            Status.ERROR -> {
                // A missing error message still triggers the event, with an empty string.
                val errorMessage = result.error?.message ?: ""
                _state.update { it.copy(isLoading = false, loadingFailedEvent = triggered(errorMessage)) }
            }
            else -> {}
        }
    }

    private suspend fun fetchDoctors() {
        _state.update { it.copy(isLoading = true) }
        // The status comes from the variant stored in preferences, not from the value the
        // collector received.
        val status = if (sharedPrefHelper.globalVariant == GlobalVariants.HOSPITAL)
            "Published-Hospital" else "Published"
        val result = repository.getDoctors(status)
        when (result.status) {
            Status.SUCCESS -> {
                result.data?.let { doctorsInitial = it }
                _state.update { it.copy(isLoading = false) }
            }
            Status.ERROR -> {
                val errorMessage = result.error?.message ?: ""
                _state.update { it.copy(isLoading = false, loadingFailedEvent = triggered(errorMessage)) }
            }
            else -> {}
        }
    }

    /**
     * Only logs the tab id as the department property; it neither changes the selection nor
     * refilters.
     */
    fun prepareClickedTabDatas(selectedTabId: String) {
        amplitudeLogger.logAmplitudeEvent(
            "department_tag_used",
            listOf(EventPropertyModel("department", selectedTabId))
        )
    }

    private fun fetchUserProfile() {
        coroutineScope.launch {
            // A missing user id is sent as an empty string.
            val result = repository.fetchUser(sharedPrefHelper.userId ?: "")
            when (result.status) {
                Status.SUCCESS -> {
                    result.data?.records?.let {
                        // Only the first record's fields are posted; an empty or null record list
                        // leaves the profile unchanged.
                        if (it.isNotEmpty()) ProfileManager.userProfile.postValue(it[0].fields)
                    }
                }
                Status.ERROR -> {
                    val errorMessage = result.error?.message ?: ""
                    _state.update { it.copy(isLoading = false, loadingFailedEvent = triggered(errorMessage)) }
                }
                else -> {}
            }
        }
    }

    fun logDoctorItemClickEvent(doctorName: String, department: String) {
        amplitudeLogger.logAmplitudeEvent(
            eventName = "doctor_details_opened",
            eventProperties = listOf(
                EventPropertyModel("doctor_name", doctorName),
                EventPropertyModel("department", department)
            )
        )
    }

    private fun filterDoctors() {
        val hospital = selectedHospital.value
        val globalVariant = globalVariable.value

        // With a department id selected, a doctor passes only if its id is in that department's
        // doctorIds. If the selected id matches no cached department, tab is null and no doctor
        // passes unless the all-departments key is selected.
        val tab = departmentsInitial.find { it.departmentId == selectedTabId }
        val doctors = doctorsInitial.filter {
            val isSelectedTabContains = selectedTabId == ALL_DEPARTMENTS_KEY ||
                    tab?.doctorIds?.contains(it.doctorId) == true

            // Outside the online variant only doctors of the selected hospital are shown
            val shouldBeVisible = globalVariant == GlobalVariants.ONLINE ||
                    hospital?.id == null || it.hospital?.contains(hospital.id) == true

            isSelectedTabContains && shouldBeVisible
        }
        // Each doctor is listed under every department it belongs to, in department order.
        val groupedDoctors = tabsInitial.flatMap { tab ->
            doctors.filter { it.departmentIds.contains(tab.id) }.map { it.copy(groupName = tab.id) }
        }
        // Doctors whose departmentIds match no cached tab are left out of the grouped list.
        _state.update { it.copy(doctors = groupedDoctors) }
    }

    /**
     * Returns an empty string for a null or unknown group name.
     */
    fun getDepartmentTitle(groupName: String?): String =
        departmentsInitial.find { it.departmentId == groupName }?.departmentTitle ?: ""

    private fun filterTabs() {
        val globalVariant = globalVariable.value
        val hospital = selectedHospital.value

        // Tab visibility ignores the selected tab and uses only the variant and hospital rules.
        val doctors = doctorsInitial.filter {
            val shouldBeVisible = globalVariant == GlobalVariants.ONLINE ||
                    hospital?.id == null || it.hospital?.contains(hospital.id) == true
            shouldBeVisible
        }
        val tabs = tabsInitial.filter { tab ->
            doctors.any { it.departmentIds.contains(tab.id) }
        }
        // For example, if the visible doctors belong only to department a, tabs is [a] and
        // modifiedTabs is [all, a]. If no doctor is visible, no tab passes and both lists are
        // empty.
        val displayedTabs = if (doctors.isNotEmpty()) {
            buildList {
                add(allDepartments)
                addAll(tabs)
            }
        } else tabs
        // tabs holds only the real departments, while modifiedTabs is the list with the
        // all-departments tab in front.
        _state.update { it.copy(tabs = tabs, modifiedTabs = displayedTabs) }
    }

    companion object {
        /**
         * Serves as the id of the synthetic tab and as the initial selectedTabId, which makes
         * filterDoctors skip the department check.
         */
        const val ALL_DEPARTMENTS_KEY = "all_departments"
    }
}
