/*
 * Drives the article screen. On first attach it fetches the article, the local favorite articles
 * and a short tip list together, marks the article as favorite from that local list, and hands the
 * article and tips to the view. The loaded article is kept in a field that later click handlers
 * read, so those handlers depend on the first load having succeeded. Clicks become router screens,
 * often after an analytics event. Comment likes and favorite toggles go through interactors whose
 * results update the view, and a favorite change also rewrites the local favorite tables that the
 * next load reads.
 */
package veltador.roskachestvo.presentation.home_flow.article.mvp

import io.reactivex.Single
import moxy.InjectViewState
import org.koin.core.component.inject
import veltador.roskachestvo.Screens.Screen
import veltador.roskachestvo.data.local.db.article.ArticleEntity
import veltador.roskachestvo.data.local.db.product.ProductEntity
import veltador.roskachestvo.data.local.helper.ArticleRefreshHelper
import veltador.roskachestvo.data.local.prefs.AuthorizationPreferences
import veltador.roskachestvo.data.remote.network.ErrorHandler
import veltador.roskachestvo.domain.interactor.ArticlesInteractor
import veltador.roskachestvo.domain.interactor.CommentsInteractor
import veltador.roskachestvo.domain.interactor.FavoritesInteractor
import veltador.roskachestvo.model.network.responses.ArticleLightModel
import veltador.roskachestvo.model.network.responses.ArticleSectionModel
import veltador.roskachestvo.model.network.responses.FavoritesListModel
import veltador.roskachestvo.model.network.responses.ProductLightModel
import veltador.roskachestvo.model.network.responses.article.ArticleGalleryValueModel
import veltador.roskachestvo.model.network.responses.article.ArticleHintModel
import veltador.roskachestvo.model.network.responses.article.ArticleModel
import veltador.roskachestvo.model.network.responses.article.CommentModel
import veltador.roskachestvo.presentation.base.mvp.BasePresenter
import veltador.roskachestvo.presentation.home_flow.article.view.IArticleView
import veltador.roskachestvo.utils.AnalyticsHelper
import veltador.roskachestvo.utils.ioToUi
import veltador.roskachestvo.utils.loading

@InjectViewState
class ArticlePresenter(private val articleId: Int, private val global: Boolean) : BasePresenter<IArticleView>() {

    private val articlesInteractor: ArticlesInteractor by inject()
    private val commentsInteractor: CommentsInteractor by inject()
    private val favoritesInteractor: FavoritesInteractor by inject()
    private val preferences: AuthorizationPreferences by inject()
    private val errorHandler: ErrorHandler by inject()

    private val hints = ArrayList<ArticleHintModel>()

    private lateinit var tips: List<ArticleLightModel>

    /**
     * Set only by a successful load; because it is lateinit, hintClicked, shareClicked,
     * favoriteClicked, galleryClicked and the favorite calls throw if they run before that.
     */
    lateinit var article: ArticleModel

    private var scrollY = 0

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        loadArticleAndTips()
    }

    /**
     * Called when the screen is shown again: it moves the gallery to the image last recorded in
     * the shared helper, then refetches the comments.
     */
    fun returnedToScreen() {
        if (ArticleRefreshHelper.currentGalleryItemHighResLink.isNotEmpty()) {
            viewState.setCurrentItemInGallery(ArticleRefreshHelper.currentGalleryItemHighResLink)
            // The shared link is reset after use, so a later return that did not pass through the
            // gallery does not move the gallery again.
            ArticleRefreshHelper.currentGalleryItemHighResLink = ""
        }

        reloadComments()
    }

    fun productClicked(product: ProductLightModel) {
        router.navigateToAdding(Screen.productCard(product.id, "article"))
    }

    fun allProductsClicked() {
        router.navigateToAdding(Screen.products(articleId))
    }

    fun sectionClicked(section: ArticleSectionModel) {
        AnalyticsHelper.sendOpenArticleSectionEvent(section.title)
        router.navigateToAdding(Screen.articlesBySection(section))
    }

    fun allCommentsClicked() {
        AnalyticsHelper.sendOpenCommentsEvent()
        router.navigateToAdding(Screen.articleComments(articleId))
    }

    fun allTipsClicked() {
        AnalyticsHelper.sendOpenAllArticlesEvent()
        router.navigateToAdding(Screen.articles())
    }

    fun articleClicked(articleLightModel: ArticleLightModel) {
        AnalyticsHelper.sendOpenArticleEvent(articleLightModel.id)
        router.navigateToAdding(Screen.article(articleLightModel.id, global))
    }

    fun hintClicked(text: String) {
        // Strips a fixed link prefix so that the remaining text can be compared with
        // hintReference; a link with any other prefix stays whole and matches no hint.
        val clickedLink = text.replace("https://articles.example/rest/1/", "")

        // Only the first hint with that reference is shown, and no match shows nothing.
        val clickedHint = article.hints.firstOrNull {
            it.hintReference == clickedLink
        }
        clickedHint?.let {
            viewState.showHintBalloon(it)
        }
    }

    fun hintDetailsClicked(hintModel: ArticleHintModel) {
        router.navigateToAdding(Screen.hintDetails(hintModel))
    }

    fun shareClicked() {
        AnalyticsHelper.sendShareArticleEvent(articleId)
        viewState.shareArticle("${article.title}\n${article.articleLink}")
    }

    fun favoriteClicked() {
        // Picks the call from the locally held flag, which the success handlers flip, so repeated
        // taps alternate between add and remove once each request succeeds.
        if (article.isInFavorite) deleteFromFavorites() else addToFavorites()
    }

    fun replyClicked(comment: CommentModel) {
        AnalyticsHelper.sendOpenCommentThreadEvent(comment.id)
        // Signed-out users go to login instead of the reply thread; here the thread screen gets an
        // extra true that showAllRepliesClicked does not pass.
        if (preferences.isAuthorized) {
            router.navigateToAdding(Screen.commentComments(comment, true))
        } else {
            router.navigateToAdding(Screen.login(true))
        }
    }

    fun showAllRepliesClicked(comment: CommentModel) {
        AnalyticsHelper.sendOpenCommentThreadEvent(comment.id)
        router.navigateToAdding(Screen.commentComments(comment))
    }

    fun likeClicked(comment: CommentModel) {
        if (preferences.isAuthorized) {
            // Toggles from comment.isLiked as held in the view's model; the view receives the
            // server's updated comment through commentChanged.
            if (comment.isLiked) dislikeComment(comment) else likeComment(comment)
        } else {
            router.navigateToAdding(Screen.login())
        }
    }

    fun galleryClicked(galleryValue: ArticleGalleryValueModel, scrollY: Int) {
        this.scrollY = scrollY
        // the content block holding the clicked image is the gallery to open
        val galleries: List<ArticleGalleryValueModel> = article.contentBlocks.map { it.content }.first { list ->
            var isGalleryList = false
            // Scans content blocks in order and takes the first whose content is a list holding an
            // image with the same highRes link. For example, with blocks [text, gallery A, gallery
            // B] and the image in B, it yields B; first throws if no block holds it, and the cast
            // treats the whole list as gallery items.
            if (list is List<*>) {
                isGalleryList = list.any {
                    (it is ArticleGalleryValueModel) && (it.highRes == galleryValue.highRes)
                }
            }
            isGalleryList
        } as List<ArticleGalleryValueModel>

        // indexOf compares whole models with equals, while the block above was chosen by the
        // highRes link alone.
        val galleryPosition = galleries.indexOf(galleryValue)
        router.navigateToAdding(Screen.articleGallery(galleryPosition, galleries))
    }

    private fun loadArticleAndTips() {
        launch {
            // zip waits for all three sources and fails if any one fails, so the view gets the
            // article and tips together or only an error; the favorite flag is computed by id
            // against the local list before the pair is built.
            val requestsSingle: Single<Pair<ArticleModel, List<ArticleLightModel>>> = Single.zip(
                articlesInteractor.getArticle(articleId),
                favoritesInteractor.getLocalFavoriteArticles(),
                articlesInteractor.getTips(null, 1, 5)
            ) { article, localFavorites, tips ->
                article.isInFavorite = localFavorites.any { it.id == article.id }
                val tipsArray = tips.articles

                return@zip Pair(article, tipsArray)
            }

            requestsSingle
                .loading(viewState)
                .subscribe({
                    // Stored before the view is updated, so handlers fired from the new view
                    // content find the article set.
                    article = it.first
                    viewState.setArticleAndTips(it.first, it.second)
                }, {
                    errorHandler.proceed(it, viewState::showMessage)
                })
        }
    }

    /**
     * Refetches the whole article but passes on only the comment list and total count as a pair;
     * failures go to the error handler without a view message callback.
     */
    private fun reloadComments() {
        launch {
            articlesInteractor.getArticle(articleId)
                .map { it.comments to it.totalComments }
                .subscribe({
                    viewState.setNewComments(it)
                }, {
                    errorHandler.proceed(it)
                })
        }
    }

    private fun dislikeComment(comment: CommentModel) {
        AnalyticsHelper.sendUnLikeEvent(comment.id)
        launch {
            commentsInteractor.dislikeComment(comment.id)
                .subscribe({
                    viewState.commentChanged(it)
                }, {
                    errorHandler.proceed(it, viewState::showMessage)
                })
        }
    }

    private fun likeComment(comment: CommentModel) {
        AnalyticsHelper.sendAddLikeEvent(comment.id)
        launch {
            commentsInteractor.likeComment(comment.id)
                .subscribe({
                    viewState.commentChanged(it)
                }, {
                    errorHandler.proceed(it, viewState::showMessage)
                })
        }
    }

    /**
     * The server answers with the full favorites list. The badge stays visible while either list
     * is non-empty; for example, removing the last article while one product remains keeps it
     * visible.
     */
    private fun addToFavorites() {
        AnalyticsHelper.sendArticleToFavoriteEvent(articleId)
        launch {
            favoritesInteractor.addToFavorites(article.id, "article")
                .subscribe({
                    viewState.setFavoriteBadgeVisible(
                        it.articles.isNotEmpty() || it.products.isNotEmpty()
                    )

                    // Flipping the flag makes the next favoriteClicked choose removal.
                    article.isInFavorite = true
                    saveLocalFavorites(it)
                    viewState.showFavoriteChanged(true)
                }, {
                    errorHandler.proceed(it, viewState::showMessage)
                })
        }
    }

    private fun deleteFromFavorites() {
        AnalyticsHelper.sendArticleFromFavoriteEvent(articleId)
        launch {
            favoritesInteractor.deleteFromFavorites(article.id)
                .subscribe({
                    viewState.setFavoriteBadgeVisible(
                        it.articles.isNotEmpty() || it.products.isNotEmpty()
                    )

                    // Cleared so the next favoriteClicked adds again.
                    article.isInFavorite = false
                    saveLocalFavorites(it)
                    viewState.showFavoriteChanged(false)
                }, {
                    errorHandler.proceed(it, viewState::showMessage)
                })
        }
    }

    /**
     * Replaces both local favorite tables with the lists from the server response;
     * loadArticleAndTips reads the article table to set isInFavorite.
     */
    private fun saveLocalFavorites(favorites: FavoritesListModel) {
        launch {
            // andThen starts the insert only after the clear completes, so the table ends up
            // holding exactly the new articles.
            favoritesInteractor.clearLocalFavoriteArticles()
                .andThen(
                    favoritesInteractor.addArticlesToLocalFavorites(
                        favorites.articles.map { ArticleEntity.fromArticleLightModel(it) }
                    )
                )
                .ioToUi()
                .subscribe({

                }, {

                })
        }

        // Same clear-then-insert for products, mapped to ProductEntity and run as a separate
        // chain, independent of the article chain.
        launch {
            favoritesInteractor.clearLocalFavoriteProducts()
                .andThen(
                    favoritesInteractor.addProductsToLocalFavorites(
                        favorites.products.map { ProductEntity.fromProductLightModel(it) }
                    )
                )
                .ioToUi()
                .subscribe({

                }, {

                })
        }
    }

    fun writeFirstCommentClicked() {
        AnalyticsHelper.sendAddFirstCommentEvent()
        // Signed-in users open the comments screen with true; others go to login with no argument,
        // unlike the reply path.
        if (preferences.isAuthorized) {
            router.navigateToAdding(Screen.articleComments(articleId, true))
        } else {
            router.navigateToAdding(Screen.login())
        }
    }

}
