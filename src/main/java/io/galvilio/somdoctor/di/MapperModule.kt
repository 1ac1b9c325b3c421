/*
 * Registers the data mappers with Koin as factories, so each injection builds a fresh instance
 * instead of sharing one.
 */
package io.galvilio.somdoctor.di

import io.galvilio.somdoctor.data.mappers.AppointmentsMapper
import io.galvilio.somdoctor.data.mappers.DepartmentsMapper
import io.galvilio.somdoctor.data.mappers.DoctorsMapper
import io.galvilio.somdoctor.data.mappers.RegistrationModelToRequestMapper
import io.galvilio.somdoctor.data.mappers.RegistrationModelToUpdateModelMapper
import org.koin.core.module.Module
import org.koin.dsl.module

val mapperModule: Module = module {
    factory { RegistrationModelToRequestMapper() }
    factory { RegistrationModelToUpdateModelMapper() }
    factory { AppointmentsMapper() }
    // get() resolves the constructor argument by type, so that type must be bound in a loaded
    // module.
    factory { DoctorsMapper(get()) }
    factory { DepartmentsMapper(get()) }
}
