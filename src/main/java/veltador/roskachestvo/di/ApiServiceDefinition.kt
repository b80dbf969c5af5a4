/*
 * Koin definition that builds the ApiService by passing the Retrofit instance, resolved from the
 * same scope, to ApiServiceFactory.
 */
package veltador.roskachestvo.di

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit
import veltador.roskachestvo.data.remote.network.ApiService
import veltador.roskachestvo.data.remote.network.ApiServiceFactory

internal object ApiServiceDefinition : Function2<Scope, ParametersHolder, ApiService> {
    /**
     * The parameters are ignored; if no Retrofit binding is registered, scope.get throws when this
     * runs.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): ApiService = ApiServiceFactory.createApiService(scope.get<Retrofit>())
}
