/*
 * Holds reusable Compose content lambdas for the contact-support screen: an empty slot filler, and
 * the label-plus-phone-icon content of a call-support button.
 */
package io.galvilio.somdoctor.ui.contactsupport

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.galvilio.somdoctor.R
import io.galvilio.somdoctor.theme.rubik

/**
 * Draws nothing, so it can fill a required content slot that should stay blank.
 */
val placeholderContent: @Composable () -> Unit = {}

/**
 * The RowScope receiver means it runs only inside a Row-based slot, such as a Material Button's
 * content, so the text and the icon sit side by side. The icon's 15dp start padding spaces it from
 * the label. Its null contentDescription makes accessibility services skip it as decorative.
 */
val callSupportButtonContent: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.call_support),
        style = MaterialTheme.typography.button,
        color = Color.White,
        fontSize = 16.sp,
        fontWeight = FontWeight.SemiBold,
        fontFamily = rubik
    )
    Icon(
        modifier = Modifier.padding(start = 15.dp),
        painter = painterResource(id = R.drawable.ic_call_phone),
        contentDescription = null
    )
}
