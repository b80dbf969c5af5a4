/*
 * Fills one tip row with the thumbnail, the date as day.month.year, the title and the name of the
 * article's section, and ties the row's click to the article.
 */
package veltador.roskachestvo.presentation.home_flow.articles.view.viewholder

import android.view.View
import kotlinx.android.synthetic.main.item_tip.*
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter
import veltador.roskachestvo.model.network.responses.ArticleLightModel
import veltador.roskachestvo.presentation.base.view.viewholder.BaseGlideViewHolder

class TipViewHolder(
        itemView: View,
        private val listener: ((ArticleLightModel) -> Unit)
) : BaseGlideViewHolder(itemView) {

    fun onBind(model: ArticleLightModel) {
        itemView.setOnClickListener { listener.invoke(model) }
        glide
                .load(model.thumbnail)
                .into(news_image_view)
        // The date string needs an offset. The offset is discarded, not applied, before
        // formatting.
        val time = LocalDateTime.parse(model.date, DateTimeFormatter.ISO_OFFSET_DATE_TIME)
        date_text_view.text = time.format(DateTimeFormatter.ofPattern("dd.MM.yyyy"))
        title_text_view.text = model.title
        // Unlike the news row, this row also shows the nested section's title.
        section_text_view.text = model.section.title
    }

}
