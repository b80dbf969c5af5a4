/*
 * Koin definition lambda that builds a CatalogInteractor from an api, a mapper and an error
 * handler.
 */
package veltador.roskachestvo.di

import org.koin.core.definition.Definition
import veltador.roskachestvo.domain.interactor.CatalogInteractor

/**
 * Its lifetime is decided where this lambda is registered.
 */
internal val CatalogInteractorDefinition: Definition<CatalogInteractor> = {
    CatalogInteractor(
        api = get(),
        mapper = get(),
        errorHandler = get()
    )
}
