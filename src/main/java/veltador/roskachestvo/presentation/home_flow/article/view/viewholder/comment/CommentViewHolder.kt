/*
 * Binds one article comment into its row: moderation banner, reply and replies-count taps, like
 * icon and counter, author avatar and name, local timestamp and text. The three callbacks from the
 * constructor receive the bound comment when their views are tapped. Each onBind sets every view
 * for both outcomes of its condition, so binding the holder to another comment overwrites
 * everything left by the previous one.
 */
package veltador.roskachestvo.presentation.home_flow.article.view.viewholder.comment

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.makeramen.roundedimageview.RoundedImageView

import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter

import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.article.CommentModel
import veltador.roskachestvo.presentation.base.view.viewholder.BaseGlideViewHolder
import veltador.roskachestvo.utils.hide
import veltador.roskachestvo.utils.show

class CommentViewHolder(
    itemView: View,
    private val replyListener: (CommentModel) -> Unit,
    private val showAllRepliesListener: (CommentModel) -> Unit,
    private val likeClickListener: (CommentModel) -> Unit
) : BaseGlideViewHolder(itemView) {

    fun onBind(comment: CommentModel) {

        // The container and the overlay always follow isOnModeration together; they are never
        // shown or hidden apart.
        if (comment.isOnModeration) {
            containerView.findViewById<LinearLayout>(R.id.moderating_container).show()
            containerView.findViewById<FrameLayout>(R.id.moderating_view).show()
        } else {
            containerView.findViewById<LinearLayout>(R.id.moderating_container).hide()
            containerView.findViewById<FrameLayout>(R.id.moderating_view).hide()
        }

        // A comment on moderation gets no reply handler. The listener is cleared to null rather
        // than left alone, so a handler bound for an earlier comment cannot fire for this one.
        if (!comment.isOnModeration) {
            containerView.findViewById<TextView>(R.id.reply_button).setOnClickListener { replyListener(comment) }
        } else {
            containerView.findViewById<TextView>(R.id.reply_button).setOnClickListener(null)
        }
        // The same rule applies to the replies counter: a tap opens the replies only for a comment
        // not on moderation, even when the counter is visible.
        if (!comment.isOnModeration) {
            containerView.findViewById<TextView>(R.id.replies_count_text_view)
                .setOnClickListener { showAllRepliesListener(comment) }
        } else {
            containerView.findViewById<TextView>(R.id.replies_count_text_view).setOnClickListener(null)
        }
        // Likes stay tappable whatever the moderation state. The icon only mirrors isLiked as it
        // was at bind time, filled or empty, and changes only when onBind runs again.
        containerView.findViewById<ImageView>(R.id.like_image_view).setOnClickListener { likeClickListener(comment) }
        if (comment.isLiked) {
            containerView.findViewById<ImageView>(R.id.like_image_view).setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_like_fill
                )
            )
        } else containerView.findViewById<ImageView>(R.id.like_image_view).setImageDrawable(
            ContextCompat.getDrawable(
                context,
                R.drawable.ic_like_empty
            )
        )
        // The avatar loads through the glide instance inherited from BaseGlideViewHolder.
        glide.load(comment.author.thumbnail)
            .into(containerView.findViewById<RoundedImageView>(R.id.author_image_view))
        containerView.findViewById<TextView>(R.id.author_name_text_view).text = comment.author.name
        // The timestamp is moved to the device's default zone at the same instant before
        // formatting, as day.month.year and 24-hour hours:minutes.
        containerView.findViewById<TextView>(R.id.date_time_text_view).text = comment.localDate
            .withZoneSameInstant(ZoneId.systemDefault())
            .format(DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm"))
        containerView.findViewById<TextView>(R.id.comment_text_view).text = comment.text
        // The counter is shown only for a positive totalAnswers, with the count filled into the
        // answers_count string. A value of zero or below hides it.
        if (comment.totalAnswers > 0) {
            containerView.findViewById<TextView>(R.id.replies_count_text_view).show()
            containerView.findViewById<TextView>(R.id.replies_count_text_view).text =
                context.getString(R.string.answers_count, comment.totalAnswers)
        } else containerView.findViewById<TextView>(R.id.replies_count_text_view).hide()
        // The likes count is written as the plain number and shown only when it is above zero.
        if (comment.totalLikes > 0) {
            containerView.findViewById<TextView>(R.id.likes_count_text_view).text = comment.totalLikes.toString()
            containerView.findViewById<TextView>(R.id.likes_count_text_view).show()
        } else containerView.findViewById<TextView>(R.id.likes_count_text_view).hide()


    }

}
