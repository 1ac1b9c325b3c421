/*
 * Holds a single status string with no further structure or validation.
 */
package io.galvilio.somdoctor.data.model.local

data class StatusModel(val status:String)
