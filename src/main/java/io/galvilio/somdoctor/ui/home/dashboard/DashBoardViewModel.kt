/*
 * Holds the dashboard's hospital state. The visible list starts from the provider's cached
 * hospitals and is replaced by search filtering or by a network fetch. Selection and the global
 * variant are read from and written through the provider. The fetch runs once at construction and
 * only when the cache is empty; it stores the result in the provider and the visible list, toggles
 * loading, and emits failures as messages.
 */
package io.galvilio.somdoctor.ui.home.dashboard

import androidx.lifecycle.viewModelScope

import io.galvilio.somdoctor.data.base.BaseViewModel
import io.galvilio.somdoctor.data.model.remote.Hospital
import io.galvilio.somdoctor.data.network.handler.Status
import io.galvilio.somdoctor.data.repository.ProjectRepository
import io.galvilio.somdoctor.data.storage.SharedPrefHelper
import io.galvilio.somdoctor.utils.resources.HospitalServiceProvider

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

class DashBoardViewModel(
    private val hospitalServiceProvider: HospitalServiceProvider,
    private val sharedPrefHelper: SharedPrefHelper,
    private val repository: ProjectRepository,
) : BaseViewModel() {

    /**
     * Seeded from the provider's cache so hospitals already loaded appear at once, before any
     * fetch.
     */
    private val _hospitalList: MutableStateFlow<List<Hospital>> =
        MutableStateFlow(hospitalServiceProvider.hospitalList)
    val hospitalList: StateFlow<List<Hospital>> = _hospitalList.asStateFlow()
    private val _error = MutableSharedFlow<String>()
    val error: SharedFlow<String> = _error.asSharedFlow()
    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading.asStateFlow()

    val selectedHospital: StateFlow<Hospital?> = hospitalServiceProvider.hospitalProviderState

    val globalVariant: StateFlow<HospitalServiceProvider.GlobalVariants?> = hospitalServiceProvider.globalVariant

    init {
        fetchHospitals()
    }

    fun setHospital(hospital: Hospital?) {
        // Compares ids rather than objects, so picking the already selected hospital is ignored;
        // null against null also returns, so clearing an empty selection does nothing.
        if (selectedHospital.value?.id == hospital?.id) return
        hospitalServiceProvider.chooseHospital(hospital)
    }

    fun setGlobalVariant(variant: HospitalServiceProvider.GlobalVariants) {
        hospitalServiceProvider.setGlobalVariant(variant)
    }

    fun search(text: String) {
        // Always filters the provider's full list, not the currently shown one, so deleting
        // characters widens the results again; typing "ba" keeps hospitals whose English or Somali
        // name starts with "Ba", "BA" or "ba".
        _hospitalList.value = if (text.isBlank()) {
            hospitalServiceProvider.hospitalList
        } else {
            hospitalServiceProvider.hospitalList.filter {
                it.nameEn.startsWith(text, ignoreCase = true) ||
                it.nameSo.startsWith(text, ignoreCase = true)
            }
        }
    }

    private fun fetchHospitals() {
        // With a non-empty cache no request is made and loading never turns on.
        if (hospitalServiceProvider.hospitalList.isNotEmpty()) return

        _loading.value = true

        viewModelScope.launch {
            val resource = repository.getHospitals()
            when (resource.status) {
                Status.SUCCESS -> {
                    // A success with null data leaves the shown list as it was.
                    resource.data?.let { hospitals ->
                        hospitalServiceProvider.setHospitalsList(hospitals)
                        _hospitalList.value = hospitals
                    }
                }
                Status.ERROR -> {
                    // A failure with no message is emitted as an empty string.
                    _error.emit(resource.error?.message ?: "")
                }
                else -> {}
            }
            // Reached after every status, including those the else branch ignores, so loading is
            // always cleared once the request returns.
            _loading.value = false
        }
    }

    fun checkGlobalVariant() {
        // Writes only when nothing is stored yet, so a previously saved variant is never
        // overwritten here.
        if (sharedPrefHelper.globalVariant == null) {
            sharedPrefHelper.globalVariant = globalVariant.value
        }
    }
}
