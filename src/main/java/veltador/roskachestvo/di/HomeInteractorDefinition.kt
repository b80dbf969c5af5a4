/*
 * Koin definition lambda that builds a HomeInteractor from an api, the ErrorHandler and the
 * ArticleDao.
 */
package veltador.roskachestvo.di

import org.koin.core.definition.Definition
import veltador.roskachestvo.domain.interactor.HomeInteractor

/**
 * Each get() is resolved by its parameter type.
 */
internal val HomeInteractorDefinition: Definition<HomeInteractor> = {
    HomeInteractor(
        api = get(),
        errorHandler = get(),
        articleDao = get()
    )
}
