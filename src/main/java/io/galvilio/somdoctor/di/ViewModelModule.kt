/*
 * Registers one Koin factory per screen view model; a screen's koinViewModel call finds the
 * definition by class and runs its lambda. Each get() is resolved from definitions in other
 * modules, by the type of the constructor parameter at that position. Destructured lambdas take
 * the parametersOf values by position. A screen must therefore pass them in the declared order,
 * count and nullability, or creating the view model fails at runtime.
 */
package io.galvilio.somdoctor.di

import io.galvilio.somdoctor.data.model.local.BookingFirstStepModel
import io.galvilio.somdoctor.data.model.local.BookingSecondStepModel
import io.galvilio.somdoctor.data.model.remote.BookAppointmentResponse
import io.galvilio.somdoctor.data.model.remote.DoctorsResponse
import io.galvilio.somdoctor.data.model.remote.GlobalConfigResponse
import io.galvilio.somdoctor.ui.auth.login.LoginViewModel
import io.galvilio.somdoctor.ui.auth.register.RegistrationViewModel
import io.galvilio.somdoctor.ui.home.appointments.AppointmentsViewModel
import io.galvilio.somdoctor.ui.home.appointments.details.AppointmentDetailViewModel
import io.galvilio.somdoctor.ui.home.booking.BookingStep2ViewModel
import io.galvilio.somdoctor.ui.home.booking.BookingStep3ViewModel
import io.galvilio.somdoctor.ui.home.booking.BookingStep4ViewModel
import io.galvilio.somdoctor.ui.home.booking.BookingViewModel
import io.galvilio.somdoctor.ui.home.dashboard.DashBoardViewModel
import io.galvilio.somdoctor.ui.home.doctordetails.DoctorDetailsViewModel
import io.galvilio.somdoctor.ui.home.doctors.DoctorsViewModel
import io.galvilio.somdoctor.ui.home.homecare.HomeCareViewModel
import io.galvilio.somdoctor.ui.home.profile.ProfileViewModel
import io.galvilio.somdoctor.ui.home.profile.settings.SettingsViewModel
import io.galvilio.somdoctor.ui.launch.LauncherViewModel
import io.galvilio.somdoctor.ui.main.MainViewModel
import io.galvilio.somdoctor.ui.splash.SplashViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

/**
 * Every screen's view model. Definitions with a lambda parameter read, in order, the values the
 * screen passes with parametersOf(...); everything else comes from the other modules.
 */
val viewModelModule: Module = module {
    // Takes no dependencies, so nothing is resolved to build it.
    viewModel { LauncherViewModel() }
    viewModel { SplashViewModel(get()) }
    // The number of get() calls must match the constructor's parameters; a new parameter there
    // needs another get() here and a definition elsewhere that provides its type.
    viewModel { LoginViewModel(get(), get(), get(), get()) }
    viewModel { RegistrationViewModel(get(), get(), get(), get(), get()) }
    viewModel { MainViewModel(get(), get(), get(), get(), get()) }
    viewModel { DashBoardViewModel(get(), get(), get()) }
    viewModel { DoctorsViewModel(get(), get(), get(), get(), get()) }
    viewModel { DoctorDetailsViewModel(get(), get()) }
    viewModel { ProfileViewModel(get(), get(), get(), get(), get(), get()) }
    viewModel { SettingsViewModel(get(), get(), get(), get()) }
    viewModel { AppointmentsViewModel(get(), get(), get(), get(), get()) }
    viewModel {
        // The content resolver comes from the Android context Koin was started with rather than
        // from get(), so the fourth argument is that context's resolver.
        AppointmentDetailViewModel(
            get(), get(), get(), androidContext().contentResolver, get(), get(), get(), get()
        )
    }
    viewModel { HomeCareViewModel(get(), get(), get()) }
    // BookingStep1View: parametersOf(doctorItem)
    viewModel { (doctorItem: DoctorsResponse) -> BookingViewModel(get(), doctorItem, get()) }
    // Unlike steps 1, 3 and 4, step 2 takes no screen parameters, so a screen can obtain it
    // without parametersOf.
    viewModel { BookingStep2ViewModel(get(), get()) }
    // BookingStep3View: parametersOf(step1, step2, doctorItem, globalConfig)
    viewModel { (
                    step1: BookingFirstStepModel?,
                    step2: BookingSecondStepModel?,
                    doctorItem: DoctorsResponse,
                    globalConfig: GlobalConfigResponse?
                ) ->
        BookingStep3ViewModel(get(), get(), step1, step2, doctorItem, globalConfig, get(), get())
    }
    // BookingStep4View: parametersOf(appointment, doctorItem); doctorItem may be null
    viewModel { (appointment: BookAppointmentResponse, doctorItem: DoctorsResponse?) ->
        BookingStep4ViewModel(get(), get(), appointment, doctorItem, get())
    }
}
