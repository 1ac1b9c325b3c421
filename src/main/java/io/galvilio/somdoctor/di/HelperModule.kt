/*
 * Registers three Koin singletons, each built once on first request. The get() calls resolve
 * constructor arguments by type from the Koin graph at that time.
 */
package io.galvilio.somdoctor.di

import io.galvilio.somdoctor.utils.analyticlogger.AmplitudeLogger
import io.galvilio.somdoctor.utils.resources.HospitalServiceProvider
import io.galvilio.somdoctor.utils.resources.ResourcesHelper
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val helperModule = module {
    single {
        ResourcesHelper(androidContext())
    }
    single {
        AmplitudeLogger(androidContext(), androidApplication(), get())
    }
    single {
        HospitalServiceProvider(get())
    }
}
