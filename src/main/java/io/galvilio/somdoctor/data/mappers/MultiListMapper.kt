/*
 * Contract for mappers that combine two input lists into one output list.
 */
package io.galvilio.somdoctor.data.mappers

interface MultiListMapper<FirstInput, SecondInput, Output> {
    fun map(firstInput: List<FirstInput>, secondInput: List<SecondInput>): List<Output>
}
