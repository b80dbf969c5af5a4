/*
 * Creates an InfoInteractor for Koin, resolving ApiService and ErrorHandler from the given scope
 * and passing them positionally to a constructor that runs on each invoke.
 */
package veltador.roskachestvo.di

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import veltador.roskachestvo.data.remote.network.ApiService
import veltador.roskachestvo.data.remote.network.ErrorHandler
import veltador.roskachestvo.domain.interactor.InfoInteractor

internal object InfoInteractorFactory : Function2<Scope, ParametersHolder, InfoInteractor> {
    /**
     * Koin's get throws if either type has no definition reachable from this scope.
     */
    override fun invoke(scope: Scope, parameterHolder: ParametersHolder): InfoInteractor =
        InfoInteractor(
            scope.get<ApiService>(),
            scope.get<ErrorHandler>()
        )
}
