/*
 * Maps a list index to a key by applying the key function to the doctor there.
 */
package io.galvilio.somdoctor.ui.home.doctors

import io.galvilio.somdoctor.data.model.remote.DoctorsResponse

internal class DoctorKeyByIndex(
    private val key: (DoctorsResponse) -> Any,
    private val doctors: List<DoctorsResponse>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key.invoke(doctors[index])
    }
}
