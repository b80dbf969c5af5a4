/*
 * Loads home-screen stories and story groups from the API through the usual ioToUi,
 * checkForMessage and getData chain. getStories also marks article stories as favorites by
 * matching them against the local article table, so its result combines the server list with
 * locally saved articles.
 */
package veltador.roskachestvo.domain.interactor

import io.reactivex.Single
import io.reactivex.functions.BiFunction
import veltador.roskachestvo.data.local.db.article.ArticleDao
import veltador.roskachestvo.data.local.db.article.ArticleEntity
import veltador.roskachestvo.data.remote.network.ApiService
import veltador.roskachestvo.data.remote.network.ErrorHandler
import veltador.roskachestvo.model.network.responses.ArticleLightModel
import veltador.roskachestvo.model.network.responses.StoryGroupModel
import veltador.roskachestvo.model.network.responses.StoryLightModel
import veltador.roskachestvo.model.network.responses.StoryModel
import veltador.roskachestvo.utils.checkForMessage
import veltador.roskachestvo.utils.getData
import veltador.roskachestvo.utils.ioToUi

class HomeInteractor(private val api: ApiService,
                     private val errorHandler: ErrorHandler,
                     private val articleDao: ArticleDao) {

    fun getStoriesPreview(): Single<List<StoryLightModel>> =
            api.getStoriesPreview()
             .ioToUi()
             .checkForMessage(errorHandler)
             .getData()

    /**
     * zipWith waits for both the stories request and the local article read, and the whole Single
     * fails if either fails. Example: a story list holding an article with id 5 and a story of
     * another type, checked against local ids 5 and 9, gives the article isInFavorite true and
     * leaves the other story untouched.
     */
    fun getStories(): Single<List<StoryModel>> =
            api.getStories()
             .ioToUi()
             .checkForMessage(errorHandler)
             .getData()
             .zipWith(
                articleDao.getAllArticles().ioToUi(),
                BiFunction { stories: List<StoryModel>, favorites: List<ArticleEntity> ->
                    stories.forEach { item ->
                        if (item.type == "article") {
                            (item.content as ArticleLightModel).isInFavorite = favorites.any {
                                it.id == item.content.id
                            }
                        }
                    }
                    // The stories are changed in place and the same list instance is returned.
                    return@BiFunction stories
                }
             )

    fun getStoryGroups(): Single<List<StoryGroupModel>> =
            api.getStoryGroups()
             .ioToUi()
             .checkForMessage(errorHandler)
             .getData()

    fun getStoryGroup(id: Int): Single<List<StoryModel>> =
            api.getStoryGroup(groupId = id)
             .ioToUi()
             .checkForMessage(errorHandler)
             .getData()
}
