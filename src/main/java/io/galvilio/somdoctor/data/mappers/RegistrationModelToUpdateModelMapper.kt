/*
 * Turns stored profile fields into an update request. Null first name, last name and gender become
 * empty strings, the short phone number gets a leading plus, and the previous patient age passes
 * through unchanged.
 */
package io.galvilio.somdoctor.data.mappers

import io.galvilio.somdoctor.data.model.local.UpdateRequestModel
import io.galvilio.somdoctor.data.model.remote.RegistrationResponseFields

class RegistrationModelToUpdateModelMapper :
    Mapper<RegistrationResponseFields, UpdateRequestModel> {
    override fun map(input: RegistrationResponseFields): UpdateRequestModel {
        return UpdateRequestModel(
            firstName = input.firstName ?: "",
            lastName = input.lastName ?: "",
            gender = input.gender ?: "",
            phoneNumber = "+${input.phoneNumberShort}",
            previousPatientAge = input.previousPatientAge
        )
    }
}
