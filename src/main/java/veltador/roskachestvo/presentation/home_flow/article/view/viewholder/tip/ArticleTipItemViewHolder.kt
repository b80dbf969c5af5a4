/*
 * Binds one article to a row in a tip list. It loads the thumbnail with the inherited glide, fills
 * the section and title texts, and passes clicks on the row to the listener with the bound
 * article.
 */
package veltador.roskachestvo.presentation.home_flow.article.view.viewholder.tip

import android.view.View
import android.widget.TextView

import com.makeramen.roundedimageview.RoundedImageView

import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.ArticleLightModel
import veltador.roskachestvo.presentation.base.view.viewholder.BaseGlideViewHolder

class ArticleTipItemViewHolder(
        itemView: View,
        private val listener: (ArticleLightModel) -> Unit
) : BaseGlideViewHolder(itemView) {

    fun onBind(article: ArticleLightModel) {

        // The click handler is set again on every bind, so a reused row reports the article it now
        // shows.
        itemView.setOnClickListener {
            listener(article)
        }

        glide.load(article.thumbnail)
                .into(containerView.findViewById<RoundedImageView>(R.id.tip_image_view))
        containerView.findViewById<TextView>(R.id.section_text_view).text = article.section.title
        containerView.findViewById<TextView>(R.id.title_text_view).text = article.title

    }
}
