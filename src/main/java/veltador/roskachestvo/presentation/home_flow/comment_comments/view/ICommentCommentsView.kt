/*
 * Declares the comments view, whose calls are queued by ICommentCommentsView$$State and replayed
 * to views that attach later.
 */
package veltador.roskachestvo.presentation.home_flow.comment_comments.view

import moxy.viewstate.strategy.AddToEndStrategy
import moxy.viewstate.strategy.StateStrategyType

import veltador.roskachestvo.model.network.responses.article.CommentModel
import veltador.roskachestvo.presentation.base.mvp.ILoadingView

interface ICommentCommentsView : ILoadingView {
    /**
     * Every call is kept for replay. isReply and isNewComment default to false, so callers that
     * load a plain page can pass only comments and isFirstPage.
     */
    @StateStrategyType(AddToEndStrategy::class)
    fun setComments(
        comments: List<CommentModel>,
        isFirstPage: Boolean,
        isReply : Boolean = false,
        isNewComment : Boolean = false
    )
    @StateStrategyType(AddToEndStrategy::class)
    fun commentChanged(comment: CommentModel)
}
