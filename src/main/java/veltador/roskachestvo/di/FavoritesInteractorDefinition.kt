/*
 * Koin definition lambda that builds a FavoritesInteractor from an api, the shared ErrorHandler
 * and two DAOs.
 */
package veltador.roskachestvo.di

import org.koin.core.definition.Definition
import veltador.roskachestvo.domain.interactor.FavoritesInteractor

/**
 * The ArticleDao and ProductDao are the database-backed singles from dataModule.
 */
internal val FavoritesInteractorDefinition: Definition<FavoritesInteractor> = {
    FavoritesInteractor(
        api = get(),
        errorHandler = get(),
        articleDao = get(),
        productDao = get()
    )
}
