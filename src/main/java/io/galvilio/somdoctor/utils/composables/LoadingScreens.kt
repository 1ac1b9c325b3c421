/*
 * Two names for the same overlay, so screens can use either while the look stays in
 * ShowLoadingBar.
 */
package io.galvilio.somdoctor.utils.composables

import androidx.compose.runtime.Composable

import io.galvilio.somdoctor.utils.componenthelpers.ShowLoadingBar

/**
 * Full-screen loading overlay; the same as ShowLoadingBar.
 */
@Composable
fun MainLoadingScreen() {
    ShowLoadingBar()
}

/**
 * Full-screen loading overlay; the same as ShowLoadingBar.
 */
@Composable
fun SomDoctorLoading() {
    ShowLoadingBar()
}
