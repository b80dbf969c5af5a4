/*
 * Koin definition lambda that builds a PollsInteractor from only an api and the ErrorHandler.
 */
package veltador.roskachestvo.di

import org.koin.core.definition.Definition
import veltador.roskachestvo.domain.interactor.PollsInteractor

/**
 * Both arguments are resolved when the definition runs.
 */
internal val PollsInteractorDefinition: Definition<PollsInteractor> = {
    PollsInteractor(
        api = get(),
        errorHandler = get()
    )
}
