/*
 * Wraps a list of UrlModel entries as one immutable value.
 */
package io.galvilio.somdoctor.data.model.local

data class AttachmentModel(
    val attachments: List<UrlModel>
)
