/*
 * Creates a LogoutController for Koin from the AuthorizationPreferences resolved in the given
 * scope; unlike the interactor factories, it needs no ApiService or ErrorHandler.
 */
package veltador.roskachestvo.di

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import veltador.roskachestvo.data.local.prefs.AuthorizationPreferences
import veltador.roskachestvo.domain.controller.LogoutController

internal object LogoutControllerFactory : Function2<Scope, ParametersHolder, LogoutController> {
    /**
     * Koin's get throws if AuthorizationPreferences has no definition in this scope.
     */
    override fun invoke(scope: Scope, parameterHolder: ParametersHolder): LogoutController =
        LogoutController(scope.get<AuthorizationPreferences>())
}
