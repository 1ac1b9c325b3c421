package io.galvilio.somdoctor.data.model.local

/**
 * A department tab: the department id and the name shown on the tab.
 */
data class TabRowItem(
    val id: String,
    val name: String
)
