/*
 * Keeps the login screen's composable slot lambdas in one object, so each is created once. Passing
 * them to Scaffold, SnackbarHost and AnimatedVisibility hands over the same instances on every
 * recomposition. snackbarHost routes every message through snackbar, and loadingBar fills an
 * AnimatedVisibility content slot.
 */
package io.galvilio.somdoctor.ui.auth.login

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarData
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource

import io.galvilio.somdoctor.R
import io.galvilio.somdoctor.utils.componenthelpers.ShowLoadingBar

object LoginViewComposables {
  /**
   * Each snackbar gets the blue background, with white text and action so both stay readable on
   * it.
   */
  internal val snackbar: @Composable (SnackbarData) -> Unit =
      { data ->
        Snackbar(
            snackbarData = data,
            backgroundColor = colorResource(id = R.color.blue),
            contentColor = Color.White,
            actionColor = Color.White
        )
      }

  /**
   * Every queued snackbar is drawn through snackbar, so all login messages share one style.
   */
  internal val snackbarHost: @Composable (SnackbarHostState) -> Unit =
      { hostState ->
        SnackbarHost(hostState, snackbar = snackbar)
      }

  /**
   * A slot that draws nothing, for parameters that require content but should show none.
   */
  internal val emptyContent: @Composable () -> Unit =
      { }

  /**
   * Runs inside an AnimatedVisibility scope, so the loading bar enters and leaves with that
   * animation.
   */
  internal val loadingBar: @Composable AnimatedVisibilityScope.() -> Unit =
      {
        ShowLoadingBar()
      }
}
