package io.galvilio.somdoctor.ui.home.homecare.components

import androidx.compose.runtime.Composable

import io.galvilio.somdoctor.ui.home.homecare.HomeCareOptions

val topBarPreview: @Composable () -> Unit = {
    TopBar(
        selectedOption = HomeCareOptions.NURSE,
        onNurseClick = {},
        onDoctorClick = {}
    )
}
