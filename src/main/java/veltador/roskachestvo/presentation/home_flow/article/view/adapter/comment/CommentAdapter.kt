/*
 * Shows article comments as CommentViewHolder rows built from item_comment, handing the reply,
 * show-all-replies and like callbacks to every holder it creates. Besides the base binding,
 * callers can swap one comment in place by id or prepend a batch, and each change is followed by
 * the matching RecyclerView notification.
 */
package veltador.roskachestvo.presentation.home_flow.article.view.adapter.comment

import android.view.ViewGroup
import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.article.CommentModel
import veltador.roskachestvo.presentation.base.view.adapter.BaseRecyclerAdapter
import veltador.roskachestvo.presentation.home_flow.article.view.viewholder.comment.CommentViewHolder

class CommentAdapter(private val replyListener: (CommentModel) -> Unit,
                     private val showAllRepliesListener: (CommentModel) -> Unit,
                     private val likeClickListener: (CommentModel) -> Unit
) :
        BaseRecyclerAdapter<CommentModel, CommentViewHolder>() {

    override fun onBindViewHolder(holder: CommentViewHolder, item: CommentModel) {
        holder.onBind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentViewHolder =
            CommentViewHolder(inflate(R.layout.item_comment, parent), replyListener, showAllRepliesListener, likeClickListener)

    /**
     * Replaces the stored comment whose id matches and rebinds only that row, so the comment must
     * already be in items; indexOfFirst uses the first match if ids repeat.
     */
    fun notifyCommentChanged(comment: CommentModel) {
        val index = items.indexOfFirst { it.id == comment.id }
        items[index] = comment
        notifyItemChanged(index)
    }

    fun addItemsToStart(comments: List<CommentModel>) {
        // Prepending and then reporting a range at 0 shifts existing rows down, e.g. 3 comments
        // added to 5 leave the old first row at position 3 of 8.
        items.addAll(0, comments)
        notifyItemRangeInserted(0, comments.size)
    }
}
