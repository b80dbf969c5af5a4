/*
 * Binds one article search result to a reused list row, filling the thumbnail, section title and
 * article title each time onBind is called.
 */
package veltador.roskachestvo.presentation.search_flow.search_complete.view.viewholder

import android.view.View
import android.widget.TextView

import com.makeramen.roundedimageview.RoundedImageView

import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.ArticleLightModel
import veltador.roskachestvo.presentation.base.view.viewholder.BaseGlideViewHolder

class ArticleSearchViewHolder(
    itemView: View,
    private val listener: (ArticleLightModel) -> Unit
) : BaseGlideViewHolder(itemView) {

    fun onBind(model: ArticleLightModel) {
        // The listener is set again on every bind, so a recycled row reports the model it shows
        // now and not an earlier one.
        itemView.setOnClickListener {
            listener(model)
        }
        glide.load(model.thumbnail).into(containerView.findViewById<RoundedImageView>(R.id.article_image_view))
        containerView.findViewById<TextView>(R.id.category_text_view).text = model.section.title
        containerView.findViewById<TextView>(R.id.title_text_view).text = model.title
    }
}
