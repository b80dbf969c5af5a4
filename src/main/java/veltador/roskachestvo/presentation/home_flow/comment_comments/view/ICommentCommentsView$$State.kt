/*
 * Records each call on the comments view as a command object and passes it to every attached view,
 * so a view that attaches later can be restored from the stored queue. Each override builds its
 * command and calls viewCommands.beforeApply, which stores or drops it according to the command's
 * strategy class. It returns early when no view is attached; otherwise it calls the same method on
 * each attached view and finishes with afterApply. AddToEnd keeps every call, AddToEndSingle keeps
 * only the latest with the same tag, and OneExecution delivers a command once and does not replay
 * it.
 */
package veltador.roskachestvo.presentation.home_flow.comment_comments.view

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

import veltador.roskachestvo.model.network.responses.article.CommentModel

class `ICommentCommentsView$$State` : MvpViewState<ICommentCommentsView>(), ICommentCommentsView {

    override fun setComments(
        comments: List<CommentModel>,
        isFirstPage: Boolean,
        isReply: Boolean,
        isNewComment: Boolean
    ) {
        SetCommentsCommand(
            comments,
            isFirstPage,
            isReply,
            isNewComment
        ).apply {
            viewCommands.beforeApply(this)
            // Returning before afterApply leaves the command in the queue where beforeApply put
            // it, so the next view that attaches still receives it.
            if (hasNotView()) return
            views.forEach {
                it.setComments(comments, isFirstPage, isReply, isNewComment)
            }
            viewCommands.afterApply(this)
        }
    }

    /**
     * AddToEndStrategy keeps every setComments call, so a reattached view replays all pages in the
     * order they were delivered and rebuilds the same list.
     */
    inner class SetCommentsCommand(
        val comments: List<CommentModel>,
        val isFirstPage: Boolean,
        val isReply: Boolean,
        val isNewComment: Boolean
    ) :
        ViewCommand<ICommentCommentsView>("setComments", AddToEndStrategy::class.java) {
        override fun apply(mvpView: ICommentCommentsView) {
            mvpView.setComments(comments, isFirstPage, isReply, isNewComment)
        }

    }


    override fun commentChanged(comment: CommentModel) {
        CommentChangedCommand(comment).apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) return
            views.forEach {
                it.commentChanged(comment)
            }
            viewCommands.afterApply(this)
        }
    }

    /**
     * Also kept with AddToEndStrategy, so on replay every change comes after the pages that were
     * set before it.
     */
    inner class CommentChangedCommand(val comment: CommentModel) :
        ViewCommand<ICommentCommentsView>("commentChanged", AddToEndStrategy::class.java) {
        override fun apply(mvpView: ICommentCommentsView) {
            mvpView.commentChanged(comment)
        }
    }

    override fun showLoading(loading: Boolean) {
        ShowLoadingCommand(loading).apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) return
            views.forEach {
                it.showLoading(loading)
            }
            viewCommands.afterApply(this)
        }
    }

    /**
     * AddToEndSingleStrategy replaces any earlier showLoading in the queue, so a reattached view
     * gets only the last true or false.
     */
    inner class ShowLoadingCommand(val loading: Boolean) :
        ViewCommand<ICommentCommentsView>("showLoading", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ICommentCommentsView) {
            mvpView.showLoading(loading)
        }

    }

    override fun showMessage(text: String) {
        ShowMessageCommand(text).apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) return
            views.forEach {
                it.showMessage(text)
            }
            viewCommands.afterApply(this)
        }
    }

    /**
     * OneExecutionStateStrategy shows a message to a view once and does not repeat it when the
     * view is recreated.
     */
    inner class ShowMessageCommand(val text: String) :
        ViewCommand<ICommentCommentsView>(
            "showMessage",
            OneExecutionStateStrategy::class.java
        ) {
        override fun apply(mvpView: ICommentCommentsView) {
            mvpView.showMessage(text)
        }

    }
}
