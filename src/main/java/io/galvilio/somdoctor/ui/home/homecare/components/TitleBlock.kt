/*
 * Renders a full-width, start-aligned heading for a home-care visit step, with a fixed title above
 * a subtitle chosen by the step number. The subtitle is resolved before layout, so a bad step
 * fails during composition.
 */
package io.galvilio.somdoctor.ui.home.homecare.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import io.galvilio.somdoctor.R
import io.galvilio.somdoctor.utils.composables.SomDoctorText

@Composable
fun TitleBlock(step: Int) {
    // Step 1 uses one subtitle string while steps 2 and 3 share another; each passes step as the
    // format argument.
    val subtitle: String = when (step) {
        1 -> {
            stringResource(id = R.string.home_care_visit_subtitle, step)
        }

        2, 3 -> {
            stringResource(id = R.string.home_care_visit_subtitle_2, step)
        }

        else -> {
            // Any other value, such as 0 or 4, throws, so callers must keep step within 1..3.
            throw IllegalArgumentException("step 1-3 is allowed")
        }
    }
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        SomDoctorText(
            text = stringResource(id = R.string.home_care_visit_title),
            fontSize = 32.sp,
            color = colorResource(id = R.color.black_text)
        )
        // The subtitle is set smaller (14sp against the title's 32sp) and at normal weight, in its
        // own colour.
        SomDoctorText(
            text = subtitle,
            fontWeight = FontWeight.Normal,
            fontSize = 14.sp,
            color = colorResource(id = R.color.doctor_spec_title_color)
        )
    }
}
