/*
 * Holds the selected hospital and the online-or-hospital mode as observable state flows, plus a
 * plain cached hospital list. Only the mode is persisted through SharedPrefHelper and restored at
 * construction. The selected hospital starts as null each time.
 */
package io.galvilio.somdoctor.utils.resources

import io.galvilio.somdoctor.data.model.remote.Hospital
import io.galvilio.somdoctor.data.storage.SharedPrefHelper

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class HospitalServiceProvider(private val sharedPrefHelper: SharedPrefHelper) {
    private val _hospitalProviderState = MutableStateFlow<Hospital?>(null)
    val hospitalProviderState: StateFlow<Hospital?> = _hospitalProviderState.asStateFlow()

    private val _globalVariant = MutableStateFlow<GlobalVariants?>(sharedPrefHelper.globalVariant)
    val globalVariant: StateFlow<GlobalVariants?> = _globalVariant.asStateFlow()

    var hospitalList: List<Hospital> = listOf()
        private set

    fun chooseHospital(hospital: Hospital?) {
        _hospitalProviderState.value = hospital
    }

    fun setHospitalsList(hospitals: List<Hospital>) {
        hospitalList = hospitals
    }

    fun setGlobalVariant(variant: GlobalVariants?) {
        // Saving to preferences before emitting means collectors and later instances see the same
        // mode.
        sharedPrefHelper.globalVariant = variant
        _globalVariant.value = variant
        // Switching to ONLINE clears the chosen hospital; HOSPITAL or null leave it as it is.
        if (variant == GlobalVariants.ONLINE) {
            chooseHospital(null)
        }
    }

    enum class GlobalVariants{
        ONLINE,
        HOSPITAL
    }
}
