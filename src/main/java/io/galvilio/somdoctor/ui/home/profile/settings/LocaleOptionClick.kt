/*
 * Runs when a language option is picked. It collapses the dropdown, applies the option's code as
 * the app locale on the context, then passes that code to the callback.
 */
package io.galvilio.somdoctor.ui.home.profile.settings

import android.content.Context
import androidx.compose.runtime.MutableState
import io.galvilio.somdoctor.data.model.local.Locales
import io.galvilio.somdoctor.utils.extensions.setAppLocale

class LocaleOptionClick(
    private val context: Context,
    private val option: Locales,
    private val onClick: (String) -> Unit,
    private val isExpanded: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        isExpanded.value = false
        // The locale is applied before the callback runs.
        context.setAppLocale(option.code)
        onClick(option.code)
    }
}
