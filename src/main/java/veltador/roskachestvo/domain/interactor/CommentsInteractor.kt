/*
 * Handles comment actions on articles: paged listing, replies, posting, and likes or dislikes.
 * Every call passes through ioToUi, checkForMessage with the shared errorHandler, then getData.
 * The class keeps no state between calls.
 */
package veltador.roskachestvo.domain.interactor

import io.reactivex.Single

import veltador.roskachestvo.data.remote.network.ApiService
import veltador.roskachestvo.data.remote.network.ErrorHandler
import veltador.roskachestvo.model.network.requests.CommentReplyBody
import veltador.roskachestvo.model.network.responses.article.ArticleModel
import veltador.roskachestvo.model.network.responses.article.CommentModel
import veltador.roskachestvo.utils.checkForMessage
import veltador.roskachestvo.utils.getData
import veltador.roskachestvo.utils.ioToUi

class CommentsInteractor(
    private val api: ApiService,
    private val errorHandler: ErrorHandler
) {

    /**
     * Comments are loaded through the article endpoint with a page number, which defaults to 1.
     * The map keeps only ArticleModel.comments and drops the rest of the article.
     */
    fun getArticleComments(articleId: Int, page: Int = 1) =
        api.getArticle(articleId, page = page)
            .ioToUi()
            .checkForMessage(errorHandler)
            .getData()
            .map(ArticleModel::comments)

    /**
     * Replies are paged, starting from page 1 by default.
     */
    fun getCommentReplies(commentId: Int, page: Int = 1) =
        api.getCommentReplies(commentId, page)
            .ioToUi()
            .checkForMessage(errorHandler)
            .getData()

    /**
     * The text is wrapped in a CommentReplyBody. It has the same body shape as replyOnArticle, but
     * goes to a different endpoint.
     */
    fun replyOnComment(commentId: Int, text: String) =
        api.replyOnComment(commentId, CommentReplyBody(text))
            .ioToUi()
            .checkForMessage(errorHandler)
            .getData()

    fun replyOnArticle(articleId: Int, text: String) =
        api.replyOnArticle(articleId, CommentReplyBody(text))
            .ioToUi()
            .checkForMessage(errorHandler)
            .getData()

    /**
     * Only the comment id is sent. The like or dislike action is chosen by which endpoint is
     * called.
     */
    fun likeComment(commentId: Int) =
        api.likeComment(commentId)
            .ioToUi()
            .checkForMessage(errorHandler)
            .getData()

    fun dislikeComment(commentId: Int) =
        api.dislikeComment(commentId)
            .ioToUi()
            .checkForMessage(errorHandler)
            .getData()

}
