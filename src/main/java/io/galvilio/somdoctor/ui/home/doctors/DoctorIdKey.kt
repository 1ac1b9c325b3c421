/*
 * Returns a doctor's doctorId, which fits the key-function type DoctorKeyByIndex expects.
 */
package io.galvilio.somdoctor.ui.home.doctors

import io.galvilio.somdoctor.data.model.remote.DoctorsResponse

internal object DoctorIdKey : (DoctorsResponse) -> Any {
    override fun invoke(response: DoctorsResponse): Any {
        return response.doctorId
    }
}
