/*
 * Registers the network chain in a Koin module as three singletons: the HTTP client, Retrofit,
 * then the API service built on that Retrofit.
 */
package veltador.roskachestvo.di

import okhttp3.OkHttpClient
import org.koin.core.module.Module
import retrofit2.Retrofit
import veltador.roskachestvo.data.remote.network.ApiService

internal object NetworkModuleDeclaration : Function1<Module, Unit> {
    override fun invoke(module: Module) {
        module.single<OkHttpClient> { OkHttpClientDefinition(this, it) }
        module.single<Retrofit> { RetrofitDefinition(this, it) }
        // ApiServiceDefinition resolves the Retrofit single registered above, so the service is
        // built on that one shared instance.
        module.single<ApiService> { ApiServiceDefinition(this, it) }
    }
}
