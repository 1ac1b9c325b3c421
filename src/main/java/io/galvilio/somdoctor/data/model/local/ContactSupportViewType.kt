/*
 * Lists exactly two view kinds, CANCEL and CONTACT, carrying no extra data.
 */
package io.galvilio.somdoctor.data.model.local

enum class ContactSupportViewType {
    CANCEL, CONTACT
}
