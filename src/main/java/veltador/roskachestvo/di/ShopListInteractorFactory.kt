/*
 * Creates a ShopListInteractor for Koin from six dependencies resolved in the given scope,
 * combining the network pair of ApiService and ErrorHandler with local sources: both preference
 * stores, a ResourceProvider and the ShopListDao.
 */
package veltador.roskachestvo.di

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import veltador.roskachestvo.data.local.db.shoplist.ShopListDao
import veltador.roskachestvo.data.local.prefs.ApplicationPreferences
import veltador.roskachestvo.data.local.prefs.AuthorizationPreferences
import veltador.roskachestvo.data.local.provider.ResourceProvider
import veltador.roskachestvo.data.remote.network.ApiService
import veltador.roskachestvo.data.remote.network.ErrorHandler
import veltador.roskachestvo.domain.interactor.ShopListInteractor

internal object ShopListInteractorFactory : Function2<Scope, ParametersHolder, ShopListInteractor> {
    /**
     * The arguments are positional, so this order must match the ShopListInteractor constructor;
     * Koin's get throws on the first type that has no definition, and no interactor is built.
     */
    override fun invoke(scope: Scope, parameterHolder: ParametersHolder): ShopListInteractor =
        ShopListInteractor(
            scope.get<ApiService>(),
            scope.get<ErrorHandler>(),
            scope.get<AuthorizationPreferences>(),
            scope.get<ResourceProvider>(),
            scope.get<ShopListDao>(),
            scope.get<ApplicationPreferences>()
        )
}
