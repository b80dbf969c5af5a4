/*
 * Creates a ProfileInteractor for Koin, resolving ApiService and ErrorHandler from the given scope
 * and passing them positionally to a constructor that runs on each invoke.
 */
package veltador.roskachestvo.di

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import veltador.roskachestvo.data.remote.network.ApiService
import veltador.roskachestvo.data.remote.network.ErrorHandler
import veltador.roskachestvo.domain.interactor.ProfileInteractor

internal object ProfileInteractorFactory : Function2<Scope, ParametersHolder, ProfileInteractor> {
    /**
     * Koin's get throws if either type has no definition reachable from this scope.
     */
    override fun invoke(scope: Scope, parameterHolder: ParametersHolder): ProfileInteractor =
        ProfileInteractor(
            scope.get<ApiService>(),
            scope.get<ErrorHandler>()
        )
}
