/*
 * Registers a second Cicerone under LOCAL qualifiers, kept apart from the global one, and exposes
 * its navigator holder and its router.
 */
package veltador.roskachestvo.di

import com.github.terrakok.cicerone.Cicerone
import com.github.terrakok.cicerone.NavigatorHolder
import com.github.terrakok.cicerone.Router
import org.koin.core.qualifier.named
import org.koin.dsl.ModuleDeclaration
import veltador.roskachestvo.domain.navigation.BaseImprovedRouter

val LocalNavigationModuleDeclaration: ModuleDeclaration = {
    single<Cicerone<BaseImprovedRouter>>(qualifier = named("LOCAL_CICERONE")) {
        Cicerone.create(BaseImprovedRouter())
    }
    single<NavigatorHolder>(qualifier = named("LOCAL_HOLDER")) {
        get<Cicerone<BaseImprovedRouter>>(
            qualifier = named("LOCAL_CICERONE")
        ).getNavigatorHolder()
    }
    single<BaseImprovedRouter>(qualifier = named("LOCAL_ROUTER")) {
        get<Cicerone<BaseImprovedRouter>>(
            qualifier = named("LOCAL_CICERONE")
        ).router
    }
    single<Router>(qualifier = named("LOCAL_ROUTER")) {
        get<BaseImprovedRouter>(qualifier = named("LOCAL_ROUTER"))
    }
}
