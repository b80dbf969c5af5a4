/*
 * Shows an article section's title and reports taps on the whole row, passing the bound section
 * model.
 */
package veltador.roskachestvo.presentation.home_flow.article.view.viewholder

import android.view.View
import android.widget.TextView
import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.ArticleSectionModel
import veltador.roskachestvo.presentation.base.view.viewholder.BaseViewHolder

class ArticleSectionViewHolder(itemView: View, private val listener: (item: ArticleSectionModel) -> Unit) : BaseViewHolder(itemView) {

    private val section_text_view: TextView
        get() = containerView.findViewById(R.id.section_text_view)

    fun onBind(sectionModel: ArticleSectionModel) {
        section_text_view.text = sectionModel.title
        // The click listener is reset on each bind, so a recycled row reports its current model
        // rather than an earlier one.
        itemView.setOnClickListener {
            listener.invoke(sectionModel)
        }
    }
}
