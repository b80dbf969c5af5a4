/*
 * Binds an important-note block to a title and a text view, and shows the title only when the
 * model has one.
 */
package veltador.roskachestvo.presentation.home_flow.article.view.viewholder

import android.view.View
import android.widget.TextView
import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.article.ArticleResearchImportantNoteBlockModel
import veltador.roskachestvo.presentation.base.view.viewholder.BaseViewHolder
import veltador.roskachestvo.utils.hide
import veltador.roskachestvo.utils.show

class ArticleResearchImportantNoteViewHolder(itemView: View) : BaseViewHolder(itemView) {

    private val tv_title: TextView
        get() = containerView.findViewById(R.id.tv_title)

    private val tv_text: TextView
        get() = containerView.findViewById(R.id.tv_text)

    fun onBind(model: ArticleResearchImportantNoteBlockModel) {
        // A null title calls hide() without clearing the old text; a present title is set before
        // show() is called.
        model.title?.let {
            tv_title.text = it
            tv_title.show()
        } ?: run {
            tv_title.hide()
        }
        // Text is always assigned, whether or not there is a title.
        tv_text.text = model.text
    }
}
