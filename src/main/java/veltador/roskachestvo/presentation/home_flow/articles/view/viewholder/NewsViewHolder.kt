/*
 * Fills one news row with the article thumbnail, its date reformatted as day.month.year, and its
 * title, and ties the row's click to the article.
 */
package veltador.roskachestvo.presentation.home_flow.articles.view.viewholder

import android.view.View
import kotlinx.android.synthetic.main.item_news.*
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter
import veltador.roskachestvo.model.network.responses.ArticleLightModel
import veltador.roskachestvo.presentation.base.view.viewholder.BaseGlideViewHolder

class NewsViewHolder(
        itemView: View,
        private val listener: ((ArticleLightModel) -> Unit)
) : BaseGlideViewHolder(itemView) {

    fun onBind(model: ArticleLightModel) {
        // The listener is set on each bind because a recycled view must report the model it now
        // shows.
        itemView.setOnClickListener { listener.invoke(model) }
        glide
                .load(model.thumbnail)
                .into(news_image_view)
        // The string must carry an offset, or parse throws. The offset is dropped, so the printed
        // date is the local date as written, not converted.
        val time = LocalDateTime.parse(model.date, DateTimeFormatter.ISO_OFFSET_DATE_TIME)
        date_text_view.text = time.format(DateTimeFormatter.ofPattern("dd.MM.yyyy"))
        title_text_view.text = model.title
    }

}
