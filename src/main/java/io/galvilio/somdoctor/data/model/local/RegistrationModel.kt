/*
 * Carries registration form input as plain strings, keeping the password and its repeat as
 * separate fields.
 */
package io.galvilio.somdoctor.data.model.local

data class RegistrationModel(val name: String,
                             val surName: String,
                             val gender: String,
                             val number: String,
                             val password: String,
                             val passwordAgain: String
)
