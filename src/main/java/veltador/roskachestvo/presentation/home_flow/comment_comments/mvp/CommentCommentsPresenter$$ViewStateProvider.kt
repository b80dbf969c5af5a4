/*
 * Gives Moxy the view-state object for the comment-replies presenter by building a new
 * ICommentCommentsView$$State each time one is asked for.
 */
package veltador.roskachestvo.presentation.home_flow.comment_comments.mvp

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

import veltador.roskachestvo.presentation.home_flow.comment_comments.view.`ICommentCommentsView$$State`

class `CommentCommentsPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `ICommentCommentsView$$State`()
    }
}
