/*
 * Registers one app-wide Cicerone on a BaseImprovedRouter. It exposes that Cicerone's navigator
 * holder and router under their own qualifiers, so the code that attaches a navigator and the code
 * that sends commands share it.
 */
package veltador.roskachestvo.di

import com.github.terrakok.cicerone.Cicerone
import com.github.terrakok.cicerone.NavigatorHolder
import com.github.terrakok.cicerone.Router
import org.koin.core.qualifier.named
import org.koin.dsl.ModuleDeclaration
import veltador.roskachestvo.domain.navigation.BaseImprovedRouter

val GlobalNavigationModuleDeclaration: ModuleDeclaration = {
    single<Cicerone<BaseImprovedRouter>>(qualifier = named("GLOBAL_NAVIGATION")) {
        Cicerone.create(BaseImprovedRouter())
    }
    single<NavigatorHolder>(qualifier = named("GLOBAL_HOLDER")) {
        // Looks up the Cicerone by the same qualifier, so this holder belongs to that single
        // Cicerone.
        get<Cicerone<BaseImprovedRouter>>(qualifier = named("GLOBAL_NAVIGATION")).getNavigatorHolder()
    }
    single<Router>(qualifier = named("GLOBAL_ROUTER")) {
        get<Cicerone<BaseImprovedRouter>>(qualifier = named("GLOBAL_NAVIGATION")).router
    }
}
