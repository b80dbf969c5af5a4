/*
 * Builds the OkHttpClient that Koin hands out, passing the registered AuthorizationPreferences to
 * ApiServiceFactory.
 */
package veltador.roskachestvo.di

import okhttp3.OkHttpClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import veltador.roskachestvo.data.local.prefs.AuthorizationPreferences
import veltador.roskachestvo.data.remote.network.ApiServiceFactory

/**
 * Фабрика OkHttpClient
 */
object OkHttpClientDefinition : (Scope, ParametersHolder) -> OkHttpClient {
    /**
     * The parameters are unused. The preferences must be resolvable from the scope, or the lookup
     * fails.
     */
    override fun invoke(scope: Scope, param: ParametersHolder) = ApiServiceFactory
        .createOkHttpClient(scope.get<AuthorizationPreferences>())
}
