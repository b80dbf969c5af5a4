/*
 * Records each call on the comments view as a Moxy command and forwards it to the attached views,
 * so that a view attached later can be caught up from the saved queue. Each method builds its
 * command and passes it to viewCommands.beforeApply, which lets the command's strategy update the
 * queue. It then calls the same method on every attached view and finishes with afterApply. When
 * no view is attached, the method returns right after beforeApply, so the command waits in the
 * queue without afterApply.
 */
package veltador.roskachestvo.presentation.home_flow.article_comments.view

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

import veltador.roskachestvo.model.network.responses.article.CommentModel

class `IArticleCommentsView$$State` : MvpViewState<IArticleCommentsView>(), IArticleCommentsView {

    inner class SetCommentsCommand(val comments: List<CommentModel>, val isFirstPage: Boolean, val isNewComment: Boolean) :
        ViewCommand<IArticleCommentsView>("setComments", AddToEndStrategy::class.java) {

        override fun apply(mvpView: IArticleCommentsView) {
            mvpView.setComments(comments, isFirstPage, isNewComment)
        }
    }

    inner class CommentChangedCommand(val comment: CommentModel) :
        ViewCommand<IArticleCommentsView>("commentChanged", AddToEndStrategy::class.java) {

        override fun apply(mvpView: IArticleCommentsView) {
            mvpView.commentChanged(comment)
        }
    }

    /**
     * AddToEndSingleStrategy keeps only the newest showLoading command in the queue, so a late
     * view receives just the current loading state and not every toggle.
     */
    inner class ShowLoadingCommand(val loading: Boolean) : ViewCommand<IArticleCommentsView>("showLoading", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: IArticleCommentsView) {
            mvpView.showLoading(loading)
        }
    }

    /**
     * OneExecutionStateStrategy drops the command in afterApply, so a message that was shown once
     * is not replayed. If no view was attached, the early return skips afterApply, and the message
     * is delivered once a view attaches.
     */
    inner class ShowMessageCommand(val text: String) : ViewCommand<IArticleCommentsView>("showMessage", OneExecutionStateStrategy::class.java) {

        override fun apply(mvpView: IArticleCommentsView) {
            mvpView.showMessage(text)
        }
    }

    override fun setComments(comments: List<CommentModel>, isFirstPage: Boolean, isNewComment: Boolean) {
        val command = SetCommentsCommand(comments, isFirstPage, isNewComment)
        viewCommands.beforeApply(command)

        // Returning here skips afterApply. The command stays queued for the next view to attach,
        // and under AddToEndStrategy it would stay there anyway.
        if (views.isNullOrEmpty()) return

        views.forEach { view ->
            view.setComments(comments, isFirstPage, isNewComment)
        }

        viewCommands.afterApply(command)
    }

    override fun commentChanged(comment: CommentModel) {
        val command = CommentChangedCommand(comment)
        viewCommands.beforeApply(command)

        if (views.isNullOrEmpty()) return

        views.forEach { view ->
            view.commentChanged(comment)
        }

        viewCommands.afterApply(command)
    }

    override fun showLoading(loading: Boolean) {
        val command = ShowLoadingCommand(loading)
        viewCommands.beforeApply(command)

        if (views.isNullOrEmpty()) return

        views.forEach { view ->
            view.showLoading(loading)
        }

        viewCommands.afterApply(command)
    }

    override fun showMessage(text: String) {
        val command = ShowMessageCommand(text)
        viewCommands.beforeApply(command)

        if (views.isNullOrEmpty()) return

        views.forEach { view ->
            view.showMessage(text)
        }

        viewCommands.afterApply(command)
    }
}
