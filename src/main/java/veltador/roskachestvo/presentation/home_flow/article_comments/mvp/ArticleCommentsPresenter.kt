/*
 * Drives the comment list of one article: it pages comments from CommentsInteractor into the view,
 * posts new comments, toggles likes, and routes to thread or login screens. Paging state lives in
 * page, isLastPage and loadingNewComments. attachView resets the first two and loads page 1, then
 * commentsScrolled advances page and loadMoreComments fetches it, stepping page back on failure.
 * Posting, replying and liking first check preferences.isAuthorized and send other users to the
 * login screen. Every request error goes through errorHandler to viewState.showMessage.
 */
package veltador.roskachestvo.presentation.home_flow.article_comments.mvp

import moxy.InjectViewState
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import veltador.roskachestvo.Screens
import veltador.roskachestvo.data.local.prefs.AuthorizationPreferences
import veltador.roskachestvo.data.remote.network.ErrorHandler
import veltador.roskachestvo.domain.interactor.CommentsInteractor
import veltador.roskachestvo.model.network.responses.article.CommentModel
import veltador.roskachestvo.presentation.base.mvp.BasePresenter
import veltador.roskachestvo.presentation.home_flow.article_comments.view.IArticleCommentsView
import veltador.roskachestvo.utils.AnalyticsHelper
import veltador.roskachestvo.utils.loading

@InjectViewState
class ArticleCommentsPresenter(private val articleId: Int) : BasePresenter<IArticleCommentsView>(),
    KoinComponent {
    /**
     * Koin resolves these lazily on first access, because the class is a KoinComponent rather than
     * taking them as constructor arguments.
     */
    private val commentsInteractor by inject<CommentsInteractor>()
    private val preferences by inject<AuthorizationPreferences>()
    private val errorHandler by inject<ErrorHandler>()

    /**
     * 1-based number of the last page requested; it is incremented before a load, so during a
     * request it already names the page in flight.
     */
    private var page = 1

    /**
     * Set once a page comes back with fewer than 20 items; it blocks further scroll-triggered
     * loads until attachView resets it.
     */
    private var isLastPage = false

    /**
     * Stops a second next-page request while one is running; it is set in commentsScrolled and
     * cleared in both callbacks of loadMoreComments.
     */
    private var loadingNewComments = false

    override fun attachView(view: IArticleCommentsView) {
        super.attachView(view)
        page = 1
        isLastPage = false
        initialLoadComments()
    }

    fun commentsScrolled(lastVisibleItemPosition: Int, totalItemCount: Int) {
        // Request the next page once the list is scrolled close to its end
        if ((lastVisibleItemPosition + 10) >= totalItemCount && lastVisibleItemPosition >= 0 && !isLastPage && !loadingNewComments) {
            // The flag goes up before page++ so repeated scroll events inside the window cannot
            // request the same page twice; e.g. 30 items with last visible 20 gives 30 >= 30 and
            // triggers.
            loadingNewComments = true
            page++
            loadMoreComments()
        }
    }

    fun leaveCommentClicked(text: String) {
        // The analytics event is sent before the authorization check, so it also fires for users
        // who are then redirected to login.
        AnalyticsHelper.sendAddCommentEvent(text)
        if (preferences.isAuthorized) {
            launch {
                commentsInteractor.replyOnArticle(articleId, text).loading(viewState).subscribe({
                    // Only the newly created comment is handed to the view, as a one-element list
                    // with the first-page flag false, rather than reloading the list.
                    viewState.setComments(listOf(it), false, true)
                }) {
                    errorHandler.proceed(it, viewState::showMessage)
                }
            }
        } else {
            router.navigateToAdding(Screens.Screen.login(true))
        }
    }

    fun replyClicked(comment: CommentModel) {
        if (preferences.isAuthorized) {
            AnalyticsHelper.sendOpenCommentThreadEvent(comment.id)
            // Unlike showAllRepliesClicked, this path requires authorization and passes true to
            // commentComments.
            router.navigateToAdding(Screens.Screen.commentComments(comment, true))
        } else {
            router.navigateToAdding(Screens.Screen.login(true))
        }
    }

    fun showAllRepliesClicked(comment: CommentModel) {
        AnalyticsHelper.sendOpenCommentThreadEvent(comment.id)
        // Opening a thread this way needs no authorization.
        router.navigateToAdding(Screens.Screen.commentComments(comment))
    }

    fun likeClicked(comment: CommentModel){
        if (preferences.isAuthorized) {
            // The current isLiked value picks the request: a liked comment is unliked, any other
            // is liked.
            if (comment.isLiked) dislikeComment(comment)
            else likeComment(comment)
        } else {
            router.navigateToAdding(Screens.Screen.login(true))
        }
    }

    /**
     * Runs on every attachView, always from page 1, so the list starts paging again.
     */
    private fun initialLoadComments() {
        launch {
            // Only this first-page request is wrapped in loading(viewState); loadMoreComments
            // calls the interactor without it.
            commentsInteractor.getArticleComments(articleId, page).loading(viewState).subscribe({
                // A page shorter than 20 items means there is nothing more to load
                if (it.size < 20)
                    isLastPage = true
                // isFirstPage is read when the result arrives, so it reflects page at that moment.
                viewState.setComments(it, isFirstPage)
            }) {
                errorHandler.proceed(it, viewState::showMessage)
            }
        }
    }

    private fun loadMoreComments() {
        launch {
            commentsInteractor.getArticleComments(articleId, page).subscribe({
                // Cleared before the size check so a short final page still lowers the flag,
                // leaving isLastPage to stop further loads.
                loadingNewComments = false
                if (it.size < 20)
                    isLastPage = true
                // An empty page, e.g. after a previous page of exactly 20 items, is not sent to
                // the view, though isLastPage is still set above.
                if (it.isNotEmpty())
                    viewState.setComments(it, isFirstPage)
            }) {
                // Clearing the flag on error and restoring page lets the next scroll retry
                // the failed page.
                loadingNewComments = false
                page--
                errorHandler.proceed(it, viewState::showMessage)
            }
        }
    }

    /**
     * True only while page is 1; loadMoreComments runs after page++, so it is false for every page
     * loaded there.
     */
    private val isFirstPage: Boolean
        get() = page == 1

    private fun dislikeComment(comment: CommentModel){
        AnalyticsHelper.sendUnLikeEvent(comment.id)
        launch {
            commentsInteractor.dislikeComment(comment.id).subscribe({
                // The view is updated with the comment object the server returns, not a locally
                // toggled copy.
                viewState.commentChanged(it)
            }) {
                errorHandler.proceed(it, viewState::showMessage)
            }
        }
    }

    private fun likeComment(comment: CommentModel){
        AnalyticsHelper.sendAddLikeEvent(comment.id)
        launch {
            commentsInteractor.likeComment(comment.id).subscribe({
                viewState.commentChanged(it)
            }) {
                errorHandler.proceed(it, viewState::showMessage)
            }
        }
    }
}
