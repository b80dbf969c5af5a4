/*
 * Contract for the comments screen. A page of comments carries the isFirstPage and isNewComment
 * flags, and a single changed comment can also be pushed. Both methods use AddToEndStrategy, so
 * every call is queued and replayed to a view that attaches later.
 */
package veltador.roskachestvo.presentation.home_flow.article_comments.view

import moxy.viewstate.strategy.AddToEndStrategy
import moxy.viewstate.strategy.StateStrategyType

import veltador.roskachestvo.model.network.responses.article.CommentModel
import veltador.roskachestvo.presentation.base.mvp.ILoadingView

interface IArticleCommentsView : ILoadingView {

    @StateStrategyType(AddToEndStrategy::class)
    fun setComments(comments: List<CommentModel>, isFirstPage: Boolean, isNewComment: Boolean = false)

    @StateStrategyType(AddToEndStrategy::class)
    fun commentChanged(comment: CommentModel)
}
