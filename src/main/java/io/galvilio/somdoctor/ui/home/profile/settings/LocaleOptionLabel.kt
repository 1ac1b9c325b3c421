/*
 * Shows the label text for one language option in the row, using a fixed size and color.
 */
package io.galvilio.somdoctor.ui.home.profile.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.sp
import io.galvilio.somdoctor.R
import io.galvilio.somdoctor.data.model.local.Locales
import io.galvilio.somdoctor.utils.composables.SomDoctorText

@Composable
fun RowScope.LocaleOptionLabel(
    option: Locales,
    languages: Array<String>
) {
    SomDoctorText(
        text = if (option.code == Locales.entries.first().code) {
            languages[0]
        } else {
            languages[1]
        },
        fontSize = 16.sp,
        color = colorResource(id = R.color.doctor_spec_title_color)
    )
}
