/*
 * Private composable that draws the user drawable inside a white circle 130 dp across.
 */
package io.galvilio.somdoctor.ui.home.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import io.galvilio.somdoctor.R

/**
 * Modifier order matters: the background comes before the size, so the circle fills the whole 130
 * dp square. Padding comes after the size, so the icon is inset to 54 by 68 dp (130 − 2×38, 130 −
 * 2×31).
 */
@Composable
private fun ProfileViewIcon() {
    // A null contentDescription makes accessibility services treat the image as decorative.
    Image(
        painter = painterResource(id = R.drawable.ic_user),
        contentDescription = null,
        modifier = Modifier
            .background(Color.White, CircleShape)
            .width(130.dp)
            .height(130.dp)
            .padding(horizontal = 38.dp, vertical = 31.dp)
    )
}
