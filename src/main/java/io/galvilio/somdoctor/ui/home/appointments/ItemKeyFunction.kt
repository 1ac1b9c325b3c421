/*
 * Turns a list index into a key by passing the item at that index to the key function.
 */
package io.galvilio.somdoctor.ui.home.appointments

private class ItemKeyFunction(
    private val key: (Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
