/*
 * Loads one section's articles page by page and passes them to the view, asking for the next page
 * as scrolling nears the end of the list. The first page loads on first attach, and later pages
 * load from articlesScrolled. The page and isLastPage fields are shared by the scroll check and
 * the load callbacks. Clicking an article opens its screen through the router.
 */
package veltador.roskachestvo.presentation.home_flow.article.articles_by_section.mvp

import moxy.InjectViewState
import org.koin.core.component.inject
import veltador.roskachestvo.Screens
import veltador.roskachestvo.data.remote.network.ErrorHandler
import veltador.roskachestvo.domain.interactor.ArticlesInteractor
import veltador.roskachestvo.model.network.responses.ArticleLightModel
import veltador.roskachestvo.presentation.base.mvp.BasePresenter
import veltador.roskachestvo.presentation.home_flow.article.articles_by_section.view.IArticlesBySectionView
import veltador.roskachestvo.utils.loading

@InjectViewState
class ArticlesBySectionPresenter(private val sectionId: Int) : BasePresenter<IArticlesBySectionView>() {


    private val articlesInteractor: ArticlesInteractor by inject()

    private val errorHandler: ErrorHandler by inject()

    private var page = 1
    private var isLastPage = false

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        loadArticles()
    }

    fun articlesScrolled(lastVisibleItemPosition: Int, totalItemCount: Int) {
        // The next page is requested once the last visible item is within 10 of the total; for
        // example, position 15 of 25 items gives 25 >= 25. A negative position, meaning nothing is
        // visible, is ignored.
        if (lastVisibleItemPosition + 10 >= totalItemCount && lastVisibleItemPosition >= 0 && !isLastPage) {
            page++
            loadArticles()
        }
    }

    fun articleClicked(article: ArticleLightModel) {
        router.navigateTo(Screens.Screen.article(article.id))
    }

    private fun loadArticles() {
        launch {
            articlesInteractor.getTips(sectionId, page)
                    .loading(viewState)
                    .map { it.articles }
                    .subscribe({
                        // A page shorter than 20 items means there is nothing more to load
                        if (it.size < 20) isLastPage = true

                        // Page 1 replaces the list and any later page appends to it.
                        if (page == 1) {
                            viewState.setArticles(it)
                        } else {
                            viewState.addArticles(it)
                        }
                    }, {
                        // The page is stepped back on failure so the next scroll retries the same
                        // page, while page 1 never drops below 1.
                        if (page > 1) page--
                        errorHandler.proceed(it) { viewState.showMessage(it) }
                    })
        }
    }
}
