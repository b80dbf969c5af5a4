package veltador.roskachestvo.di

import com.github.terrakok.cicerone.Cicerone
import com.github.terrakok.cicerone.Router
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * The router must come from the same GLOBAL_NAVIGATION Cicerone as the navigator holder, or routed
 * commands never reach the attached navigator.
 */
object RouterDefinition : (Scope, ParametersHolder) -> Router {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Router {
        // Use a qualifier for a global instance such as a cicerone
        return scope.get<Cicerone<Router>>(qualifier = named("GLOBAL_NAVIGATION")).router
    }
}
