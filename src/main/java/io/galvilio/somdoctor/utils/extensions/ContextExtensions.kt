/*
 * Android Context and Activity helpers for dial and browser intents, toasts, system bar colours
 * and the app locale. setAppLocale writes the locale through LocaleManager on Android 13 and
 * later, and through AppCompatDelegate on older versions; getLocale reads it back.
 */
package io.galvilio.somdoctor.utils.extensions

import android.app.Activity
import android.app.LocaleManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.LocaleList
import android.widget.Toast

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat

import io.galvilio.somdoctor.R
import io.galvilio.somdoctor.data.model.local.Locales

import java.util.Locale

fun Context.createCall(phoneNumber: String) {
    // ACTION_DIAL only opens the dialer with the number filled in, so the user still places the
    // call.
    this.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber")))
}

fun Context.redirectToUrl(url: String = "https://www.google.com") {
    this.startActivity(Intent(Intent.ACTION_VIEW).apply { data = Uri.parse(url) })
}

fun Context.toast(message: String, duration: Int = Toast.LENGTH_LONG) {
    Toast.makeText(this, message, duration).show()
}

val Context.isEnglishLocale
    get() = getLocale().language == Locales.EN.code

/**
 * Index 0 is the preferred app locale; if none is set the list is empty, that index gives null,
 * and the device default is used instead.
 */
fun getLocale(): Locale =
    AppCompatDelegate.getApplicationLocales()[0] ?: Locale.getDefault()

fun Activity.setStatusBarColor(color: Int) {
    // color is a colour resource id, resolved here with no theme.
    this.window.statusBarColor = this.resources.getColor(color, null)
}

fun Activity.setNavigationBarColor(color: Int) {
    this.window.navigationBarColor = this.resources.getColor(color, null)
}

/**
 * localeTag may hold several comma-separated tags, such as "en,fr", which become an ordered
 * preference list.
 */
fun Context.setAppLocale(localeTag: String) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        this.getSystemService(LocaleManager::class.java)
            .applicationLocales = LocaleList.forLanguageTags(localeTag)
    } else {
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(localeTag))
    }
}

fun Activity.setDefaultNavigationBarColor() {
    // The theme's colour, read from its attribute.
    this.window.navigationBarColor = obtainStyledAttributes(intArrayOf(android.R.attr.navigationBarColor))
        .run { getColor(0, 0).also { recycle() } }
}

fun Activity.setDefaultStatusBarColor() {
    // Unlike the navigation bar default, this uses a fixed colour resource rather than a theme
    // attribute.
    this.window.statusBarColor = this.resources.getColor(R.color.ice_blue, null)
}

const val termsAndConditionsUrl = "https://files.example/terms-and-conditions/view"
const val privacyPolicyUrl = "https://files.example/privacy-policy/view"
