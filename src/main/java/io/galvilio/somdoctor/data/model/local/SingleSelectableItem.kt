/*
 * Wraps any value with two flags, unselected and enabled by default.
 */
package io.galvilio.somdoctor.data.model.local

data class SingleSelectableItem<T>(
    val item: T,
    val isSelected: Boolean = false,
    val isEnabled: Boolean = true
)
