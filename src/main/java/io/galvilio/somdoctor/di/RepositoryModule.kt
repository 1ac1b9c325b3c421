/*
 * Binds the network APIs as shared singletons, while the response handler and repository are
 * rebuilt per injection.
 */
package io.galvilio.somdoctor.di

import io.galvilio.somdoctor.data.network.RetrofitClient
import io.galvilio.somdoctor.data.network.handler.ResponseHandler
import io.galvilio.somdoctor.data.repository.ProjectRepository
import org.koin.core.module.Module
import org.koin.dsl.module

val repositoryModule: Module = module {
    factory { ResponseHandler() }
    single { RetrofitClient.provideApi() }
    single { RetrofitClient.providePaymentApi() }
    // Each get() is resolved by parameter type from loaded modules.
    factory { ProjectRepository(get(), get(), get(), get(), get()) }
}
