/*
 * Gives each constant, EN and SO, its lowercase language code.
 */
package io.galvilio.somdoctor.data.model.local

enum class Locales (val code: String) {
    EN("en"),
    SO("so")
}
