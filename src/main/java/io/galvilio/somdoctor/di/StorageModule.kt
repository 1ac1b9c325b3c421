/*
 * Registers a single SharedPrefHelper in Koin, built from the Android context that Koin holds.
 */
package io.galvilio.somdoctor.di

import io.galvilio.somdoctor.data.storage.SharedPrefHelper
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val storageModule = module {
    single {
        SharedPrefHelper(androidContext())
    }
}
