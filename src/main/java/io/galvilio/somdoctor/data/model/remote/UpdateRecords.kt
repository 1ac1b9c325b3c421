/*
 * Batches several UpdateFields entries under one records list for a single update.
 */
package io.galvilio.somdoctor.data.model.remote

data class UpdateRecords (
    val records: List<UpdateFields>
)
