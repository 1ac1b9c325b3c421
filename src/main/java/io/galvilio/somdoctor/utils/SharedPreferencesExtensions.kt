/*
 * Single-change shortcuts: each opens an editor, makes one edit and saves with apply, which writes
 * to disk in the background.
 */
package io.galvilio.somdoctor.utils

import android.content.SharedPreferences

fun SharedPreferences.putBoolean(key: String, value: Boolean) {
    edit().putBoolean(key, value).apply()
}

fun SharedPreferences.putString(key: String, value: String?) {
    edit().putString(key, value).apply()
}

fun SharedPreferences.clearPreferences() {
    edit().clear().apply()
}
