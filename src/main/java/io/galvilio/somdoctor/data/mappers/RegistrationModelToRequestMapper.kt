/*
 * Builds the registration request from form input. For example, gender "Male" becomes "male" and
 * number 123 becomes "+123". The password is replaced by its getSha1 hash, so the request carries
 * the hash instead of the plain text.
 */
package io.galvilio.somdoctor.data.mappers

import io.galvilio.somdoctor.data.model.local.RegistrationModel
import io.galvilio.somdoctor.data.model.remote.RegistrationRequestModel
import io.galvilio.somdoctor.utils.extensions.getSha1

class RegistrationModelToRequestMapper :
    Mapper<RegistrationModel, RegistrationRequestModel> {
    override fun map(input: RegistrationModel): RegistrationRequestModel {
        val name = input.name
        val surName = input.surName
        val gender = input.gender.lowercase()
        val phoneNumber = "+" + input.number
        val password = input.password.getSha1()
        return RegistrationRequestModel(name, surName, gender, phoneNumber, password)
    }
}
