/*
 * Koin recipe for the app-wide AppLauncher, which receives the router registered under the
 * GLOBAL_ROUTER qualifier.
 */
package veltador.roskachestvo.di

import com.github.terrakok.cicerone.Router
import org.koin.core.definition.Definition
import org.koin.core.qualifier.named
import veltador.roskachestvo.presentation.AppLauncher

@Suppress("ObjectPropertyName")
internal val AppLauncherDefinition: Definition<AppLauncher> = {
    AppLauncher(
        router = get<Router>(qualifier = named(GLOBAL_ROUTER))
    )
}
