/*
 * Fetches tips, news and single articles from the API for the domain layer. Each request runs
 * through the same chain in the same order: ioToUi, then checkForMessage with the shared
 * errorHandler, then getData. The combined tips-and-news call starts both requests and joins their
 * results. The other calls hand back one stream each.
 */
package veltador.roskachestvo.domain.interactor

import io.reactivex.Single

import veltador.roskachestvo.data.remote.network.ApiService
import veltador.roskachestvo.data.remote.network.ErrorHandler
import veltador.roskachestvo.model.network.responses.ArticleLightModel
import veltador.roskachestvo.model.network.responses.TipsResponse
import veltador.roskachestvo.model.network.responses.article.ArticleModel
import veltador.roskachestvo.utils.checkForMessage
import veltador.roskachestvo.utils.getData
import veltador.roskachestvo.utils.ioToUi

class ArticlesInteractor(
        private val api: ApiService,
        private val errorHandler: ErrorHandler,
) {

    /**
     * Both requests use the same perPage, 20 unless given. Note that the local named categories
     * holds the tips request and stories holds the news request.
     */
    fun getTipsAndNews(perPage: Int = 20)
            : Single<Pair<List<ArticleLightModel>, TipsResponse>> {

        val categories = api.getTips(perPage = perPage)
                .ioToUi()
                .checkForMessage(errorHandler)
                .getData()

        val stories = api.getNews(perPage = perPage)
                .ioToUi()
                .checkForMessage(errorHandler)
                .getData()

        // Zip emits only after both requests succeed, and fails if either fails. The pair is
        // ordered news first, tips second, to match the declared return type.
        return Single.zip(categories, stories) { c, s -> s to c }

    }

    /**
     * A null sectionId is passed to the API unchanged, so the tips are not narrowed to one
     * section.
     */
    fun getTips(sectionId: Int?, page: Int, perPage: Int = 20)
            = api.getTips(sectionId, page, perPage)
            .ioToUi()
            .checkForMessage(errorHandler)
            .getData()

    /**
     * Only the page is sent here. Page size is left to the API call's own handling.
     */
    fun getNews(page: Int)
            = api.getNews(page)
            .ioToUi()
            .checkForMessage(errorHandler)
            .getData()

    fun getArticle(id: Int)
            = api.getArticle(id)
            .ioToUi()
            .checkForMessage(errorHandler)
            .getData()




}
