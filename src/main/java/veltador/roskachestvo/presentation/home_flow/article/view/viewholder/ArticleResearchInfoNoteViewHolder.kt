/*
 * Binds an info-note block by copying its title and text into two text views.
 */
package veltador.roskachestvo.presentation.home_flow.article.view.viewholder

import android.view.View
import android.widget.TextView
import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.article.ArticleResearchInfoNoteBlockModel
import veltador.roskachestvo.presentation.base.view.viewholder.BaseViewHolder

class ArticleResearchInfoNoteViewHolder(itemView: View) : BaseViewHolder(itemView) {

    private val tv_title: TextView
        get() = containerView.findViewById(R.id.tv_title)

    private val tv_text: TextView
        get() = containerView.findViewById(R.id.tv_text)

    /**
     * Both fields are assigned on every bind with no visibility changes, so a recycled holder
     * shows the current model's values.
     */
    fun onBind(model: ArticleResearchInfoNoteBlockModel) {
        tv_title.text = model.title
        tv_text.text = model.text
    }
}
