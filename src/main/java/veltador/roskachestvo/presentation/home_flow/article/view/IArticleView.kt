/*
 * Declares the commands an article presenter sends to its screen, on top of the loading contract
 * from ILoadingView. They cover the article with its tips, hint balloons, sharing, comment
 * updates, favourite state and the current gallery item. Every method uses Moxy's
 * OneExecutionStateStrategy, so each call runs once on a view and is then dropped rather than
 * replayed on reattachment.
 */
package veltador.roskachestvo.presentation.home_flow.article.view

import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

import veltador.roskachestvo.model.network.responses.ArticleLightModel
import veltador.roskachestvo.model.network.responses.article.ArticleHintModel
import veltador.roskachestvo.model.network.responses.article.ArticleModel
import veltador.roskachestvo.model.network.responses.article.CommentModel
import veltador.roskachestvo.presentation.base.mvp.ILoadingView

interface IArticleView: ILoadingView {

    /**
     * scrollY defaults to null, so callers that have no saved scroll position can omit it.
     */
    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun setArticleAndTips(article: ArticleModel, tips: List<ArticleLightModel>, scrollY: Int? = null)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showHintBalloon(hintModel: ArticleHintModel)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun shareArticle(articleLink: String)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun commentChanged(comment: CommentModel)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun setNewComments(comments: Pair<List<CommentModel>, Int>)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showFavoriteChanged(isInFavorite: Boolean)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun setFavoriteBadgeVisible(visible: Boolean)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun setCurrentItemInGallery(currentGalleryItemHighResLink: String)

}
