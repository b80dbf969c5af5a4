/*
 * Koin definition function that creates a fresh Cicerone, pairing a Router with its
 * NavigatorHolder, on every invocation.
 */
package veltador.roskachestvo.di

import com.github.terrakok.cicerone.Cicerone
import com.github.terrakok.cicerone.Router
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object CiceroneDefinition : (Scope, ParametersHolder) -> Cicerone<Router> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Cicerone<Router> = Cicerone.create()
}
