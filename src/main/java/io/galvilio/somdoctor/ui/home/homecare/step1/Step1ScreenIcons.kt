/*
 * Two decorative icon slots for the first home-care step, each drawing a drawable resource with no
 * content description. They are plain composable lambdas held in an object, so a caller passes
 * them into an icon parameter without building them.
 */
package io.galvilio.somdoctor.ui.home.homecare.step1

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import io.galvilio.somdoctor.R

object Step1ScreenIcons {
  /**
   * contentDescription is null, so accessibility services treat this dropdown icon as decorative.
   */
  internal val dropdownIcon: @Composable () -> Unit = {
    Icon(
      painter = painterResource(R.drawable.ic_dropdown), 
      contentDescription = null,
    )
  }

  /**
   * Tinted black rather than inheriting the surrounding content colour.
   */
  internal val appointmentsIcon: @Composable () -> Unit = {
    Icon(
      painter = painterResource(R.drawable.ic_appointments_selected), 
      contentDescription = null,
      tint = Color.Black,
    )
  }
}
