/*
 * Drives a screen that lists the replies to one comment, paging them from CommentsInteractor and
 * passing the results to the view state. Attaching the view resets paging and fetches page one
 * with a loading indicator. Later pages are fetched by commentsScrolled, guarded by the
 * loadingNewComments and isLastPage flags, which loadMoreComments clears or sets when a response
 * arrives. Posting a reply, opening a reply thread and liking are only done for authorized users;
 * anyone else is sent to the login screen. Every request error goes through ErrorHandler to
 * showMessage.
 */
package veltador.roskachestvo.presentation.home_flow.comment_comments.mvp

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import moxy.InjectViewState

import veltador.roskachestvo.Screens
import veltador.roskachestvo.data.local.prefs.AuthorizationPreferences
import veltador.roskachestvo.data.remote.network.ErrorHandler
import veltador.roskachestvo.domain.interactor.CommentsInteractor
import veltador.roskachestvo.model.network.responses.article.CommentModel
import veltador.roskachestvo.presentation.base.mvp.BasePresenter
import veltador.roskachestvo.presentation.home_flow.comment_comments.view.ICommentCommentsView
import veltador.roskachestvo.utils.AnalyticsHelper
import veltador.roskachestvo.utils.loading

@InjectViewState
class CommentCommentsPresenter(private val commentId: Int,
                               val isReply: Boolean) : BasePresenter<ICommentCommentsView>(), KoinComponent {

    private val commentsInteractor: CommentsInteractor by inject()
    private val preferences: AuthorizationPreferences by inject()
    private val errorHandler: ErrorHandler by inject()

    /**
     * Set when a next-page request starts and cleared by either callback of loadMoreComments, so
     * scrolling starts at most one page request at a time.
     */
    var loadingNewComments = false
    /**
     * Becomes true once a response holds fewer than 20 items; commentsScrolled then stops
     * requesting pages until attachView resets it.
     */
    var isLastPage = false

    private var page = 1
        set(value) {
            field = value
        }

    private fun isFirstPage() = page == 1

    override fun attachView(view: ICommentCommentsView) {
        super.attachView(view)

        // The first page loads on every attach, starting paging again from page one.
        page = 1
        isLastPage = false
        initialLoadComments()
    }

    fun commentsScrolled(lastVisibleItemPosition: Int, totalItemCount: Int) {
        // Example: with 30 items loaded, the next page is requested once the last visible position
        // reaches 20, because 20 + 10 >= 30; a negative position, meaning nothing is visible,
        // never starts a load.
        if (lastVisibleItemPosition + 10 >= totalItemCount
                && lastVisibleItemPosition >= 0
                && !isLastPage
                && !loadingNewComments) {
            loadingNewComments = true
            // The page is advanced before the request and is rolled back on failure, so a
            // failed page is requested again on the next scroll.
            page++
            loadMoreComments()
        }
    }

    fun leaveCommentClicked(text: String) {
        if (preferences.isAuthorized) {
            AnalyticsHelper.sendAnswerCommentEvent(commentId, text)

            launch {
                commentsInteractor
                        .replyOnComment(commentId, text)
                        .loading(viewState)
                        .subscribe({
                            // The posted reply goes to the view as a one-item list that is not the
                            // first page and is marked as a reply.
                            viewState.setComments(listOf(it), false, false, true)
                        }, {
                            errorHandler.proceed(it, viewState::showMessage)
                        })
            }
        }
        else {
            router.navigateToAdding(Screens.Screen.login(global = true))
        }
    }

    fun replyClicked(comment: CommentModel) {
        if (preferences.isAuthorized) {
            AnalyticsHelper.sendOpenCommentThreadEvent(comment.id)
            // Opens a nested replies screen for that comment with isReply set;
            // showAllRepliesClicked opens the same screen without the flag and without checking
            // authorization.
            router.navigateToAdding(Screens.Screen.commentComments(comment, isReply = true))
        }
        else {
            router.navigateToAdding(Screens.Screen.login(global = true))
        }
    }

    fun showAllRepliesClicked(comment: CommentModel) {
        AnalyticsHelper.sendOpenCommentThreadEvent(comment.id)
        router.navigateToAdding(Screens.Screen.commentComments(comment))
    }

    fun likeClicked(comment: CommentModel) {
        if (preferences.isAuthorized) {
            // The comment's current isLiked flag picks the request: a liked comment is unliked,
            // any other is liked.
            if (comment.isLiked)
                dislikeComment(comment)
            else
                likeComment(comment)
        }
        else {
            router.navigateToAdding(Screens.Screen.login(global = true))
        }
    }

    private fun initialLoadComments() {
        launch {
            commentsInteractor
                    .getCommentReplies(commentId, page)
                    .loading(viewState)
                    .subscribe({
                        // a page shorter than 20 items is the last one
                        if (it.size < 20)
                            isLastPage = true

                        // Only this initial load passes the presenter's isReply flag on to the
                        // view.
                        viewState.setComments(it, isFirstPage = isFirstPage(), isReply = isReply)
                    }, {
                        errorHandler.proceed(it, viewState::showMessage)
                    })
        }
    }

    /**
     * Unlike the initial load, this shows no loading indicator, and an empty page leaves the list
     * untouched.
     */
    private fun loadMoreComments() {
        launch {
            commentsInteractor
                    .getCommentReplies(commentId, page)
                    .subscribe({
                        loadingNewComments = false

                        if (it.size < 20)
                            isLastPage = true

                        if (it.isNotEmpty()) {
                            viewState.setComments(it, isFirstPage = isFirstPage())
                        }

                    }, {
                        loadingNewComments = false
                        page--
                        errorHandler.proceed(it, viewState::showMessage)
                    })
        }
    }

    private fun dislikeComment(comment: CommentModel) {
        AnalyticsHelper.sendUnLikeEvent(comment.id)

        launch {
            commentsInteractor
                    .dislikeComment(comment.id)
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
            commentsInteractor
                    .likeComment(comment.id)
                    .subscribe({
                        viewState.commentChanged(it)
                    }, {
                        errorHandler.proceed(it, viewState::showMessage)
                    })
        }
    }
}
