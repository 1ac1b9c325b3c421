/*
 * Adapts an item-based content-type function into an index-based one by looking up the doctor at
 * each position.
 */
package io.galvilio.somdoctor.ui.home.doctors

import io.galvilio.somdoctor.data.model.remote.DoctorsResponse

internal class DoctorContentTypeByIndex(
    private val contentType: (Any?) -> Any?,
    private val doctors: List<DoctorsResponse>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType.invoke(doctors[index])
    }
}
