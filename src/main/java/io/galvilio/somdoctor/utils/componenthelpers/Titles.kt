/*
 * Composable helpers that pick screen titles from the chosen service variant and hospital.
 * Hospital names come in English or Somali according to the context's locale check, and the other
 * titles come from string resources.
 */
package io.galvilio.somdoctor.utils.componenthelpers

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource

import io.galvilio.somdoctor.R
import io.galvilio.somdoctor.data.model.remote.Hospital
import io.galvilio.somdoctor.utils.extensions.isEnglishLocale
import io.galvilio.somdoctor.utils.resources.HospitalServiceProvider.GlobalVariants

/**
 * The chosen service for the dashboard banner: online healthcare, the hospital's short name (or
 * "any hospital" when none is chosen), or a prompt to choose while nothing is chosen yet.
 */
@Composable
fun getDashboardBannerTitle(variant: GlobalVariants?, hospital: Hospital?): String {
    val isEnglish = LocalContext.current.isEnglishLocale
    // when covers both variants and null, so every case has a title. For example, HOSPITAL with a
    // null hospital gives the select-any-hospital string, while ONLINE ignores the hospital.
    return when (variant) {
        GlobalVariants.ONLINE -> stringResource(R.string.service_online_healthcare)
        GlobalVariants.HOSPITAL -> hospital?.let { if (isEnglish) it.shortNameEn else it.shortNameSo }
            ?: stringResource(R.string.select_any_hospital)
        null -> stringResource(R.string.select_services)
    }
}

/**
 * The doctors screen title: the chosen hospital's name, otherwise "Doctors".
 */
@Composable
fun getDoctorsTitle(variant: GlobalVariants?, hospital: Hospital?): String {
    val isEnglish = LocalContext.current.isEnglishLocale
    // A hospital name is used only when the variant is HOSPITAL and a hospital is given. ONLINE or
    // null falls back to the doctors string, whatever the hospital.
    return if (variant == GlobalVariants.HOSPITAL && hospital != null) {
        if (isEnglish) hospital.nameEn else hospital.nameSo
    } else {
        stringResource(R.string.doctors)
    }
}

/**
 * The appointments screen title; it is the same for every variant.
 */
@Composable
fun getAppointmentsTitle(variant: GlobalVariants?): String = stringResource(R.string.appointments)
