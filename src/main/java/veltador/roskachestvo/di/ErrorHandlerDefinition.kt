/*
 * Builds the ErrorHandler from the container's Retrofit and LogoutController, and both must be
 * registered before its first request or Koin throws.
 */
package veltador.roskachestvo.di

import org.koin.core.definition.Definition
import retrofit2.Retrofit
import veltador.roskachestvo.data.remote.network.ErrorHandler
import veltador.roskachestvo.domain.controller.LogoutController

@Suppress("ObjectPropertyName")
internal val ErrorHandlerDefinition: Definition<ErrorHandler> = {
    ErrorHandler(
        retrofit = get<Retrofit>(),
        logoutController = get<LogoutController>()
    )
}
