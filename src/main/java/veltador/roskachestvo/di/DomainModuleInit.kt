/*
 * Wires the domain layer into Koin: one function, given a module, adds fifteen single definitions,
 * each built by its own definition object, so each resolved type gets one shared instance per Koin
 * context.
 */
package veltador.roskachestvo.di

import org.koin.core.module.Module
import veltador.roskachestvo.domain.controller.LogoutController
import veltador.roskachestvo.domain.interactor.ArticlesInteractor
import veltador.roskachestvo.domain.interactor.AuthInteractor
import veltador.roskachestvo.domain.interactor.CatalogInteractor
import veltador.roskachestvo.domain.interactor.CommentsInteractor
import veltador.roskachestvo.domain.interactor.EcomarkersInteractor
import veltador.roskachestvo.domain.interactor.FavoritesInteractor
import veltador.roskachestvo.domain.interactor.FeedbackInteractor
import veltador.roskachestvo.domain.interactor.HomeInteractor
import veltador.roskachestvo.domain.interactor.InfoInteractor
import veltador.roskachestvo.domain.interactor.PollsInteractor
import veltador.roskachestvo.domain.interactor.ProfileInteractor
import veltador.roskachestvo.domain.interactor.ResearchInteractor
import veltador.roskachestvo.domain.interactor.SearchInteractor
import veltador.roskachestvo.domain.interactor.ShopListInteractor

/**
 * Registers every domain interactor in the given Koin module; each dependency is resolved from
 * definitions registered elsewhere when the interactor is first requested, so a missing dependency
 * fails at that point, not here.
 */
object DomainModuleDeclaration : (Module) -> Unit {
    /**
     * Each call adds all fifteen definitions, so applying it to two modules that are loaded
     * together declares every type in both of them.
     */
    override fun invoke(module: Module) {
        // The type each single is bound to is inferred from the return type of its definition
        // object, so the object itself is never the lookup key.
        module.single(definition = CatalogInteractorDefinition)
        module.single(definition = SearchInteractorFactory)
        module.single(definition = ResearchInteractorFactory)
        module.single(definition = AuthInteractorFactory)
        module.single(definition = ProfileInteractorFactory)
        module.single(definition = InfoInteractorFactory)
        module.single(definition = ArticlesInteractorFactory)
        module.single(definition = FeedbackInteractorFactory)
        module.single(definition = CommentsInteractorFactory)
        module.single(definition = FavoritesInteractorDefinition)
        module.single(definition = PollsInteractorDefinition)
        module.single(definition = HomeInteractorDefinition)
        // Registered like the interactors, so one controller instance is shared by everything that
        // injects it.
        module.single(definition = LogoutControllerFactory)
        module.single(definition = ShopListInteractorFactory)
        module.single(definition = EcomarkersInteractorFactory)
    }
}
