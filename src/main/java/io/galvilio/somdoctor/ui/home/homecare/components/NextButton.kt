/*
 * Builds the home-care flow's full-width next button by handing fixed sizing, a rounded shape, a
 * blue background, a white semibold label and a white icon to the shared SomDoctorButton. Callers
 * choose only whether the button is enabled and what happens on click. A preview renders it inside
 * the app theme.
 */
package io.galvilio.somdoctor.ui.home.homecare.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.galvilio.somdoctor.R
import io.galvilio.somdoctor.theme.SomDoctorAppTheme
import io.galvilio.somdoctor.utils.composables.SomDoctorButton

/**
 * isEnabled defaults to true, so a call that passes only onNext gives a clickable button.
 */
@Composable
fun NextButton(
    isEnabled: Boolean = true,
    onNext: () -> Unit
) {
    // Padding comes before height, so the 56dp button sits inside 17dp side margins and a 15dp
    // bottom margin, taking 71dp vertically.
    SomDoctorButton(
        enabled = isEnabled,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 17.dp)
            .padding(bottom = 15.dp)
            .height(56.dp),
        shape = RoundedCornerShape(17.dp),
        backgroundColor = colorResource(R.color.blue),
        fontSize = 16.sp,
        fontWeight = FontWeight.SemiBold,
        text = stringResource(R.string.next),
        textColor = Color.White,
        icon = {
            Icon(
                painter = painterResource(R.drawable.ic_next),
                contentDescription = null,
                modifier = Modifier.padding(start = 15.dp), tint = Color.White
            )
        },
        onClick = onNext
    )
}

@Preview(showBackground = true)
@Composable
private fun NextButtonPreview() {
    SomDoctorAppTheme {
        NextButton(true) {}
    }
}
