package veltador.roskachestvo.presentation.home_flow.articles.mvp

import moxy.InjectViewState
import org.koin.core.component.inject
import veltador.roskachestvo.Screens
import veltador.roskachestvo.data.remote.network.ErrorHandler
import veltador.roskachestvo.domain.interactor.ArticlesInteractor
import veltador.roskachestvo.model.network.responses.ArticleSectionModel
import veltador.roskachestvo.presentation.base.mvp.BasePresenter
import veltador.roskachestvo.presentation.home_flow.articles.view.IArticlesView
import veltador.roskachestvo.utils.loading

@InjectViewState
class ArticlesPresenter : BasePresenter<IArticlesView>() {

    private val articlesInteractor: ArticlesInteractor by inject()

    private val errorHandler: ErrorHandler by inject()

    private var currentTab: Int? = null

    /**
     * News and tips are loaded once, when the first view attaches.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        launch {
            articlesInteractor.getTipsAndNews()
                    .loading(viewState)
                    .subscribe({
                        viewState.setNewsAndTips(it)
                    }, {
                        errorHandler.proceed(it) { viewState.showMessage(it) }
                    })
        }
    }

    fun sectionClicked(section: ArticleSectionModel) {
        router.navigateTo(Screens.Screen.articlesBySection(section))
    }

    /**
     * The chosen tab is kept in the view state, so a recreated view selects it again.
     */
    fun tabSelected(position: Int) {
        if (currentTab == position) return
        currentTab = position
        viewState.setTab(position)
    }
}
