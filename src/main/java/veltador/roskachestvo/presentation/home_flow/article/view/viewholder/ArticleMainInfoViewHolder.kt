/*
 * Fills the article header: date, section title, title and description. The description is parsed
 * from HTML before display.
 */
package veltador.roskachestvo.presentation.home_flow.article.view.viewholder

import android.view.View
import android.widget.TextView
import androidx.core.text.HtmlCompat
import org.threeten.bp.format.DateTimeFormatter
import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.article.ArticleModel
import veltador.roskachestvo.presentation.base.view.viewholder.BaseViewHolder

class ArticleMainInfoViewHolder(itemView: View) : BaseViewHolder(itemView) {

    fun onBind(article: ArticleModel) {
        // The pattern gives two-digit day and month and a four-digit year, separated by dots.
        containerView.findViewById<TextView>(R.id.date_text_view).text = article.localDate.format(DateTimeFormatter.ofPattern("dd.MM.yyyy"))
        containerView.findViewById<TextView>(R.id.section_text_view).text = article.section.title
        containerView.findViewById<TextView>(R.id.title_text_view).text = article.title
        // Legacy mode parses the HTML into styled text and separates block elements with blank
        // lines.
        containerView.findViewById<TextView>(R.id.description_text_view).text = HtmlCompat.fromHtml(article.description, HtmlCompat.FROM_HTML_MODE_LEGACY)
    }
}
