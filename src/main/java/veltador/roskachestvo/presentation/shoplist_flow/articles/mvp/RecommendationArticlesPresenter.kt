/*
 * Loads article recommendations for a fixed query once, when the first view attaches, and opens an
 * article screen when one is clicked. Results go to the view's setArticles, and failures go to the
 * error handler along with showMessage as the way to show a message.
 */
package veltador.roskachestvo.presentation.shoplist_flow.articles.mvp

import moxy.InjectViewState

import org.koin.core.component.inject

import veltador.roskachestvo.Screens
import veltador.roskachestvo.data.remote.network.ErrorHandler
import veltador.roskachestvo.domain.interactor.ShopListInteractor
import veltador.roskachestvo.model.network.responses.ArticleLightModel
import veltador.roskachestvo.presentation.base.mvp.BasePresenter
import veltador.roskachestvo.presentation.shoplist_flow.articles.view.IRecommendationArticlesView
import veltador.roskachestvo.utils.loading

@InjectViewState
class RecommendationArticlesPresenter(private val query: String) :
    BasePresenter<IRecommendationArticlesView>() {

    private val interactor: ShopListInteractor by inject()
    private val errorHandler: ErrorHandler by inject()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // This runs only on the first attach, so a view that attaches again gets the stored state
        // and no new request.
        loadRecommendations()
    }

    private fun loadRecommendations() = launch {
        interactor.getArticleRecommendations(query)
            .loading(viewState)
            .subscribe(
                { articles ->
                    viewState.setArticles(articles)
                },
                {
                    errorHandler.proceed(it, viewState::showMessage)
                }
            )
    }

    fun articleClicked(article: ArticleLightModel) {
        // Opens the article by its id and keeps the current screen on the back stack.
        router.navigateTo(Screens.Screen.article(article.id))
    }
}
