/*
 * Connects favorites to two stores: the server favorites list, reached through the API with the
 * usual ioToUi, checkForMessage and getData chain, and local article and product tables reached
 * through the DAOs. The two stores are never synced here; callers move data between them with the
 * separate get, insert and clear methods. A successful server add also pushes true onto
 * favoritesHasNewItems.
 */
package veltador.roskachestvo.domain.interactor

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import veltador.roskachestvo.data.local.db.article.ArticleDao
import veltador.roskachestvo.data.local.db.article.ArticleEntity
import veltador.roskachestvo.data.local.db.product.ProductDao
import veltador.roskachestvo.data.local.db.product.ProductEntity
import veltador.roskachestvo.data.remote.network.ApiService
import veltador.roskachestvo.data.remote.network.ErrorHandler
import veltador.roskachestvo.model.network.requests.AddToFavoritesBody
import veltador.roskachestvo.model.network.responses.FavoritesListModel
import veltador.roskachestvo.utils.checkForMessage
import veltador.roskachestvo.utils.getData
import veltador.roskachestvo.utils.ioToUi

class FavoritesInteractor(private val api: ApiService,
                          private val errorHandler: ErrorHandler,
                          private val articleDao: ArticleDao,
                          private val productDao: ProductDao) {

    /**
     * Plain mutable flags with no logic here; every holder of this same instance sees the same
     * value.
     */
    var navigatingFromFavorites = false
    var navigatingToSearch = false

    /**
     * A PublishSubject only delivers to observers subscribed when onNext is called, so a listener
     * attached after an add misses that event.
     */
    val favoritesHasNewItems = PublishSubject.create<Boolean>()

    fun getFavorites(): Single<FavoritesListModel> =
            api.getFavorites()
                .ioToUi()
                .checkForMessage(errorHandler)
                .getData()

    fun addToFavorites(id: Int, type: String): Single<FavoritesListModel> =
            api.addToFavorite(AddToFavoritesBody(id = id, type = type))
                .ioToUi()
                .checkForMessage(errorHandler)
                .getData()
                .map {
                    // This runs only when the add succeeds, and once per subscription, since each
                    // subscription repeats the request; deleteFromFavorites sends no matching
                    // event.
                    favoritesHasNewItems.onNext(true)
                    return@map it
                }

    fun deleteFromFavorites(id: Int): Single<FavoritesListModel> =
            api.deleteFromFavorites(favoriteId = id)
                .ioToUi()
                .checkForMessage(errorHandler)
                .getData()

    fun getLocalFavoriteArticles(): Single<List<ArticleEntity>> =
            articleDao.getAllArticles().ioToUi()

    fun addArticlesToLocalFavorites(list: List<ArticleEntity>): Completable =
            articleDao.insertAllArticles(list).ioToUi()

    fun clearLocalFavoriteArticles(): Completable =
            articleDao.deleteAllArticles().ioToUi()

    fun getLocalFavoriteProducts(): Single<List<ProductEntity>> =
            productDao.getAllProducts().ioToUi()

    fun addProductsToLocalFavorites(list: List<ProductEntity>): Completable =
            productDao.insertAllProducts(list).ioToUi()

    fun clearLocalFavoriteProducts(): Completable =
            productDao.deleteAllProducts().ioToUi()
}
