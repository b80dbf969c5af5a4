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
 * Registers every domain interactor in the given Koin module; each get() is resolved from
 * definitions registered elsewhere when the interactor is first requested, so a missing dependency
 * fails at that point, not here.
 */
object DomainModuleInit : (Module) -> Unit {
    override fun invoke(module: Module) {
        // single keeps one shared instance per Koin container, so any state an interactor holds is
        // visible to every screen that injects it.
        module.single { CatalogInteractor(get()) }
        module.single { SearchInteractor(get()) }
        module.single { ResearchInteractor(get()) }
        // AuthInteractor and InfoInteractor take two injected dependencies; the others take one,
        // so changing a constructor means changing its get() count here.
        module.single { AuthInteractor(get(), get()) }
        module.single { ProfileInteractor(get()) }
        module.single { InfoInteractor(get(), get()) }
        module.single { ArticlesInteractor(get()) }
        module.single { FeedbackInteractor(get()) }
        module.single { CommentsInteractor(get()) }
        module.single { FavoritesInteractor(get()) }
        module.single { PollsInteractor(get()) }
        module.single { HomeInteractor(get()) }
        module.single { LogoutController(get()) }
        module.single { ShopListInteractor(get()) }
        module.single { EcomarkersInteractor(get()) }
    }
}
