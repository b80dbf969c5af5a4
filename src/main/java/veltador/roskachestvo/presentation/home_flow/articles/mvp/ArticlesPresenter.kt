/*
 * Drives the news-and-tips screen: on first attach it loads both lists in one request, then
 * fetches further pages of the shown tab as the list nears its end, and sends taps on articles and
 * sections to other screens. The page counters and last-page flags are shared between the first
 * load and onScroll. The first load decides whether any more pages exist, and loadingMore keeps at
 * most one page request running. Errors go through the injected error handler, which hands its
 * message to the view.
 */
package veltador.roskachestvo.presentation.home_flow.articles.mvp

import moxy.InjectViewState
import org.koin.core.component.inject
import veltador.roskachestvo.Screens
import veltador.roskachestvo.data.remote.network.ErrorHandler
import veltador.roskachestvo.domain.interactor.ArticlesInteractor
import veltador.roskachestvo.model.network.responses.ArticleLightModel
import veltador.roskachestvo.model.network.responses.ArticleSectionModel
import veltador.roskachestvo.presentation.base.mvp.BasePresenter
import veltador.roskachestvo.presentation.home_flow.articles.view.IArticlesView
import veltador.roskachestvo.utils.AnalyticsHelper
import veltador.roskachestvo.utils.loading

@InjectViewState
class ArticlesPresenter : BasePresenter<IArticlesView>() {

    private val articlesInteractor: ArticlesInteractor by inject()

    private val errorHandler: ErrorHandler by inject()

    /**
     * Null until a tab is chosen; onScroll then treats it as tab 0, the news.
     */
    private var currentTab: Int? = null

    /**
     * Each counter names the last page already loaded; the first load counts as page 1, so the
     * first scroll asks for page 2.
     */
    private var newsPage = 1
    private var tipsPage = 1
    private var isLastNewsPage = false
    private var isLastTipsPage = false
    /**
     * Set before a page request and cleared in both its success and error paths, so scroll events
     * during a request start no second one.
     */
    private var loadingMore = false

    /**
     * News and tips are loaded once, when the first view attaches.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        launch {
            articlesInteractor.getTipsAndNews()
                    .loading(viewState)
                    .subscribe({
                        // A first page of fewer than 20 items means there is nothing more, so
                        // onScroll never asks for more of that list.
                        isLastNewsPage = it.first.size < 20
                        isLastTipsPage = it.second.articles.size < 20
                        viewState.setNewsAndTips(it)
                    }, {
                        errorHandler.proceed(it) { viewState.showMessage(it) }
                    })
        }
    }

    fun articleClicked(article: ArticleLightModel) {
        // The analytics event goes out before navigation and uses the same article id.
        AnalyticsHelper.sendOpenArticleEvent(article.id)
        router.navigateTo(Screens.Screen.article(article.id))
    }

    /**
     * The next page of the shown tab (news on tab 0, tips on tab 1) is asked for once the list is
     * scrolled near its end; a page shorter than 20 is the last one.
     */
    fun onScroll(lastVisibleItemPosition: Int, totalItemCount: Int) {
        // Loads only within five items of the end. With 20 items, position 14 gives 19 < 20 and
        // returns, while position 15 gives 20 and loads. A negative position means nothing is
        // visible yet.
        if (lastVisibleItemPosition < 0 || lastVisibleItemPosition + 5 < totalItemCount || loadingMore) return
        val news = (currentTab ?: 0) == 0
        if (if (news) isLastNewsPage else isLastTipsPage) return
        loadingMore = true
        launch {
            if (news) {
                // The counter is raised before the request, so the request names the new page.
                articlesInteractor.getNews(++newsPage).subscribe({
                    loadingMore = false
                    isLastNewsPage = it.size < 20
                    viewState.addNews(it)
                }, {
                    // Rolled back so the next scroll asks for the same page again instead of
                    // skipping it.
                    newsPage--
                    loadingMore = false
                    errorHandler.proceed(it) { viewState.showMessage(it) }
                })
            } else {
                articlesInteractor.getTips(null, ++tipsPage).subscribe({
                    loadingMore = false
                    isLastTipsPage = it.articles.size < 20
                    viewState.addTips(it)
                }, {
                    tipsPage--
                    loadingMore = false
                    errorHandler.proceed(it) { viewState.showMessage(it) }
                })
            }
        }
    }

    fun sectionClicked(section: ArticleSectionModel) {
        router.navigateTo(Screens.Screen.articlesBySection(section))
    }

    /**
     * The chosen tab is kept in the view state, so a recreated view selects it again.
     */
    fun tabSelected(position: Int) {
        // Reselecting the current tab does nothing, so setTab is not sent to the view again.
        if (currentTab == position) return
        currentTab = position
        viewState.setTab(position)
    }
}
