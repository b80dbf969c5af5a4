/*
 * Builds the Retrofit instance through ApiServiceFactory on top of the OkHttpClient that the Koin
 * scope provides.
 */
package veltador.roskachestvo.di

import okhttp3.OkHttpClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit
import veltador.roskachestvo.data.remote.network.ApiServiceFactory

/**
 * Фабрика Retrofit
 */
object RetrofitDefinition : (Scope, ParametersHolder) -> Retrofit {
    /**
     * The parameters are unused. An OkHttpClient definition must be registered first.
     */
    override fun invoke(scope: Scope, param: ParametersHolder) = ApiServiceFactory
        .createRetrofit(scope.get<OkHttpClient>())
}
