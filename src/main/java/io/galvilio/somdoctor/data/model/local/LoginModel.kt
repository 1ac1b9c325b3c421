/*
 * Pairs a number and a password as plain strings in one value.
 */
package io.galvilio.somdoctor.data.model.local

data class LoginModel(
    val number: String,
    val password: String
)
