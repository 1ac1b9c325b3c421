package io.galvilio.somdoctor.ui.home.booking

// Ignores the text it receives.
internal object BodyContentStep1Callback : (String) -> Unit {
    /**
     * As an object this is one shared no-op instance, not a new lambda per use.
     */
    override fun invoke(text: String) {
    }
}
