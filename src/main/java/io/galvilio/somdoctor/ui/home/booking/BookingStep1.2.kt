package io.galvilio.somdoctor.ui.home.booking

import androidx.compose.animation.AnimatedVisibilityScope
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
import io.galvilio.somdoctor.utils.componenthelpers.ShowLoadingBar

/**
 * The file-private scope lets every booking step file declare its own dropdownIcon without a name
 * clash. This one uses the appointments drawable, not a dropdown arrow.
 */
private val dropdownIcon = @Composable
{
    // A null description marks the icon as decorative, so accessibility services skip it.
    Icon(
        painter = painterResource(id = R.drawable.ic_appointments_selected),
        tint = Color.Black,
        contentDescription = null
    )
}

/**
 * The AnimatedVisibilityScope receiver lets this be passed straight to an AnimatedVisibility
 * content slot.
 */
private val loadingBar: @Composable AnimatedVisibilityScope.() -> Unit = {
    ShowLoadingBar()
}

/**
 * The RowScope receiver fits a Button content slot, so the label and arrow sit side by side.
 */
private val nextIcon: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(id = R.string.next),
        color = Color.White,
        fontSize = 16.sp,
        style = MaterialTheme.typography.button,
        fontWeight = FontWeight.SemiBold,
        fontFamily = rubik
    )
    Icon(
        painter = painterResource(id = R.drawable.ic_next),
        tint = Color.White,
        contentDescription = null,
        modifier = Modifier
            .padding(start = 15.dp)
    )
}
