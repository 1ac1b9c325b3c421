/*
 * Holds the immutable state of the home-care booking form: service, district, contact details,
 * loading flag and per-service prices. Derived values are set when the object is built, so each
 * copy() recomputes them.
 */
package io.galvilio.somdoctor.ui.home.homecare

data class HomeCareState(
    val date : String,
    val option: HomeCareOptions = HomeCareOptions.NURSE,
    val district: Districts = Districts.DHARKEYNLEY,
    val name: String? = null,
    val phone: String? = null,

    val isLoading: Boolean = false,

    val nursePrice: Int = PRICE_STUB,
    val physiotherapyPrice: Int = PRICE_STUB
) {
    /**
     * Picks the price of the chosen service, e.g. PHYSIOTHERAPY with physiotherapyPrice 30 gives
     * 30.
     */
    val price: Number = when (option) {
        HomeCareOptions.NURSE -> nursePrice
        HomeCareOptions.PHYSIOTHERAPY -> physiotherapyPrice
        else -> PRICE_STUB
    }

    /**
     * True only if both fields have a non-space character, e.g. phone "  " gives false.
     */
    val isStep2NextEnabled = !name.isNullOrBlank() && !phone.isNullOrBlank()
}
