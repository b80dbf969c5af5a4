/*
 * Shows a short preview of an article's comments, or an empty state with a write button when there
 * are none. One CommentAdapter is built per holder and reused across binds, while onBind only
 * swaps its items and the button label. The show-all and write listeners are attached once in
 * init, and the comment callbacks reach each row through the adapter.
 */
package veltador.roskachestvo.presentation.home_flow.article.view.viewholder

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.article.CommentModel
import veltador.roskachestvo.presentation.base.view.viewholder.BaseViewHolder
import veltador.roskachestvo.presentation.home_flow.article.view.adapter.comment.CommentAdapter
import veltador.roskachestvo.utils.hide
import veltador.roskachestvo.utils.show

class ArticleCommentsViewHolder(itemView: View, showAllListener: () -> Unit,
                                replyListener: (CommentModel) -> Unit, showAllRepliesListener: (CommentModel) -> Unit, likeClickListener: (CommentModel) -> Unit,
                                writeFirstCommentListener: () -> Unit
) : BaseViewHolder(itemView) {

    /**
     * Created once with the constructor callbacks, so every bind reuses the same adapter and
     * listeners.
     */
    private val adapter = CommentAdapter(replyListener, showAllRepliesListener, likeClickListener)

    init {
        containerView.findViewById<TextView>(R.id.show_all_button).setOnClickListener { showAllListener() }
        // The layout manager must be set for the nested list to lay out its rows.
        containerView.findViewById<RecyclerView>(R.id.comments_recycler_view).layoutManager = LinearLayoutManager(context)
        containerView.findViewById<RecyclerView>(R.id.comments_recycler_view).adapter = adapter
        containerView.findViewById<TextView>(R.id.write_button).setOnClickListener { writeFirstCommentListener() }
    }

    /**
     * The pair holds the comments and a total count; the count only feeds the show-all label and
     * may be larger than the list.
     */
    fun onBind(model: Pair<List<CommentModel>, Int>) {
        val (comments, count) = model
        // With no comments the empty-state container is shown and the return skips the button
        // text. A later non-empty bind on this holder shows comments_container again and hides
        // the empty-state container.
        if (comments.isEmpty()) {
            containerView.findViewById<LinearLayout>(R.id.comments_container).hide()
            containerView.findViewById<LinearLayout>(R.id.no_comments_container).show()
            return
        }

        containerView.findViewById<LinearLayout>(R.id.comments_container).show()
        containerView.findViewById<LinearLayout>(R.id.no_comments_container).hide()
        // Only the first two comments are previewed here
        if (comments.size <= 2) {
            adapter.setItems(comments)
        } else {
            // With 5 comments only indexes 0 and 1 are shown; subList is a view backed by the
            // given list.
            adapter.setItems(comments.subList(0, 2))
        }
        // The label uses the passed count, e.g. 17 with two comments previewed.
        containerView.findViewById<TextView>(R.id.show_all_button).text = context.getString(R.string.show_all_comments, count)

    }
}
