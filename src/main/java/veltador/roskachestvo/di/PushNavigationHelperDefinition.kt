/*
 * Builds PushNavigationHelper from a plain Router under GLOBAL_ROUTER and a BaseImprovedRouter
 * under LOCAL_ROUTER, and each lookup fails unless both type and qualifier match. As a single, it
 * keeps the routers it resolved on first use.
 */
package veltador.roskachestvo.di

import com.github.terrakok.cicerone.Router
import org.koin.core.definition.Definition
import org.koin.core.qualifier.named
import veltador.roskachestvo.domain.navigation.BaseImprovedRouter
import veltador.roskachestvo.presentation.PushNavigationHelper

@Suppress("ObjectPropertyName")
internal val PushNavigationHelperDefinition: Definition<PushNavigationHelper> = {
    PushNavigationHelper(
        globalRouter = get<Router>(qualifier = named(GLOBAL_ROUTER)),
        localRouter = get<BaseImprovedRouter>(qualifier = named(LOCAL_ROUTER))
    )
}
