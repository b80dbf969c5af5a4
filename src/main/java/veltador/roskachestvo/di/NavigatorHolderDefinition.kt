/*
 * Koin definition returning the NavigatorHolder of the Cicerone registered as GLOBAL_NAVIGATION,
 * the same instance RouterDefinition takes its Router from.
 */
package veltador.roskachestvo.di

import com.github.terrakok.cicerone.Cicerone
import com.github.terrakok.cicerone.NavigatorHolder
import com.github.terrakok.cicerone.Router
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object NavigatorHolderDefinition : (Scope, ParametersHolder) -> NavigatorHolder {
    /**
     * Koin throws when resolving if no Cicerone has that qualifier.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): NavigatorHolder {
        // Use a qualifier for a global instance such as a cicerone
        return scope.get<Cicerone<Router>>(qualifier = named("GLOBAL_NAVIGATION")).getNavigatorHolder()
    }
}
