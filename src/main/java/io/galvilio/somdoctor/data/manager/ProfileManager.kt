/*
 * Keeps one process-wide LiveData of the user profile, which any observer can read or replace.
 */
package io.galvilio.somdoctor.data.manager

import androidx.lifecycle.MutableLiveData
import io.galvilio.somdoctor.data.model.remote.RegistrationResponseFields

object ProfileManager {
    val userProfile = MutableLiveData<RegistrationResponseFields>()
}
