/*
 * Shows one section title whose checked state follows the section's chosen flag.
 */
package veltador.roskachestvo.presentation.home_flow.articles.view.viewholder

import android.view.View
import kotlinx.android.synthetic.main.item_tips_section.*
import veltador.roskachestvo.model.network.responses.ArticleSectionModel
import veltador.roskachestvo.presentation.base.view.viewholder.BaseViewHolder

class TipSectionViewHolder(
        itemView: View,
        private val listener: ((ArticleSectionModel) -> Unit)
) : BaseViewHolder(itemView) {

    fun onBind(section: ArticleSectionModel) {
        itemView.setOnClickListener {
            // A click on the already chosen section is ignored, so reselecting it fires nothing.
            if (!section.chosen)
                listener.invoke(section)
        }
        title_text_view.text = section.title
        title_text_view.isChecked = section.chosen
    }

}
