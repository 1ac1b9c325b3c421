/*
 * Fetches string resources in the current app locale. It copies the application configuration
 * once, then resets its locale from getLocale before each lookup through a fresh configuration
 * context.
 */
package io.galvilio.somdoctor.utils.resources

import android.content.Context
import android.content.res.Configuration

import androidx.annotation.StringRes

import io.galvilio.somdoctor.utils.extensions.getLocale

class ResourcesHelper(private val applicationContext: Context) {
    private val conf = Configuration(applicationContext.resources.configuration)

    fun getString(@StringRes id: Int): String {
        conf.setLocale(getLocale())
        return applicationContext.createConfigurationContext(conf).resources.getString(id)
    }
}
