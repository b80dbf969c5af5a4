/*
 * Binds one article into a horizontal news card. Tapping the card passes the article to the
 * listener, the inherited glide loader puts the thumbnail into the rounded image, and two text
 * views get the date and the title.
 */
package veltador.roskachestvo.presentation.search_flow.search.view.viewholder.search_start

import android.view.View
import android.widget.TextView
import com.makeramen.roundedimageview.RoundedImageView
import org.threeten.bp.format.DateTimeFormatter
import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.ArticleLightModel
import veltador.roskachestvo.presentation.base.view.viewholder.BaseGlideViewHolder

class NewsHorizontalItemViewHolder(
    itemView: View,
    private val listener: (ArticleLightModel) -> Unit
) : BaseGlideViewHolder(itemView) {

    fun onBind(article: ArticleLightModel) {
        // The listener is set again on every bind, so a recycled card always reports the article
        // it shows now.
        itemView.setOnClickListener {
            listener.invoke(article)
        }

        glide.load(article.thumbnail)
            .into(itemView.findViewById<RoundedImageView>(R.id.news_image_view))

        itemView.findViewById<TextView>(R.id.date_text_view).text =
            article.localDate.format(DateTimeFormatter.ofPattern("dd.MM.yyyy"))
        itemView.findViewById<TextView>(R.id.title_text_view).text = article.title
    }

}
