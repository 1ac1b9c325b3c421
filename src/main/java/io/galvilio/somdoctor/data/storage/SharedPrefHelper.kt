/*
 * Stores login state, user identity, the app language and a HospitalServiceProvider.GlobalVariants
 * choice in one private SharedPreferences file. Each property's getter reads its key and its
 * setter writes through the putBoolean and putString extensions. Every key is a constant in the
 * companion object. clearSharedPref wipes them all. Unset values read back as false or null,
 * except appLangTag, which defaults to the English locale code.
 */
package io.galvilio.somdoctor.data.storage

import android.content.Context
import android.content.SharedPreferences
import io.galvilio.somdoctor.data.model.local.Locales
import io.galvilio.somdoctor.utils.clearPreferences
import io.galvilio.somdoctor.utils.putBoolean
import io.galvilio.somdoctor.utils.putString
import io.galvilio.somdoctor.utils.resources.HospitalServiceProvider

class SharedPrefHelper(context: Context) {

    /**
     * The file name comes from PREF_NAME, so every instance built from any Context shares the same
     * stored values.
     */
    private val sharedPreferences: SharedPreferences =
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    var isUserLoggedIn: Boolean
        get() = sharedPreferences.getBoolean(IS_USER_LOGGED_IN, false)
        set(data) {
            sharedPreferences.putBoolean(IS_USER_LOGGED_IN, data)
        }

    var userId: String?
        get() {
            return sharedPreferences.getString(
                USER_ID, null
            )
        }
        set(data) {
            sharedPreferences.putString(USER_ID, data)
        }

    var userName: String?
        get() {
            return sharedPreferences.getString(
                USER_NAME, null
            )
        }
        set(data) {
            sharedPreferences.putString(USER_NAME, data)
        }

    var userPhone: String?
        get() {
            return sharedPreferences.getString(
                USER_PHONE, null
            )
        }
        set(data) {
            sharedPreferences.putString(USER_PHONE, data)
        }

    var appLangTag: String?
        get() {
            // When no language has been saved, Locales.EN.code is returned instead of null.
            return sharedPreferences.getString(
                APP_LANG, Locales.EN.code
            )
        }
        set(data) {
            sharedPreferences.putString(APP_LANG, data)
        }

    var globalVariant: HospitalServiceProvider.GlobalVariants?
        get() {
            val savedVariant = sharedPreferences.getString(
                GLOBAL_VARIANT, null
            )

            // The setter saves the enum's name. valueOf maps it back and throws
            // IllegalArgumentException if the stored text matches no GlobalVariants constant.
            return savedVariant?.let { HospitalServiceProvider.GlobalVariants.valueOf(it) }
        }
        set(data) {
            // Assigning null passes a null name to putString for this key.
            sharedPreferences.putString(GLOBAL_VARIANT, data?.name)
        }

    fun clearSharedPref() {
        sharedPreferences.clearPreferences()
    }

    companion object {
        private const val PREF_NAME = "somdoctor_preference"

        private const val IS_USER_LOGGED_IN = "is_user_logged_in"
        private const val APP_LANG = "app_lang"
        private const val USER_ID = "user_id"
        private const val USER_NAME = "user_name"
        private const val USER_PHONE = "user_phone"
        private const val GLOBAL_VARIANT = "global_variant"
    }
}
