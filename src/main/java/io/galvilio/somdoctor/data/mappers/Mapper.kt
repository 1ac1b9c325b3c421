/*
 * Single-input conversion contract; Input and Output may themselves be lists.
 */
package io.galvilio.somdoctor.data.mappers

interface Mapper<Input, Output> {
    fun map(input: Input): Output
}
