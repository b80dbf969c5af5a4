/*
 * Binds a quote block, whose text may carry link spans, into a single text view.
 */
package veltador.roskachestvo.presentation.home_flow.article.view.viewholder

import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import veltador.roskachestvo.R
import veltador.roskachestvo.presentation.base.view.viewholder.BaseViewHolder

class ArticleResearchQuoteViewHolder(itemView: View) : BaseViewHolder(itemView) {

    private val text_view: TextView
        get() = containerView.findViewById(R.id.text_view)

    fun onBind(text: CharSequence) {
        // LinkMovementMethod makes clickable spans in the text respond to taps; it is set again on
        // every bind.
        text_view.movementMethod = LinkMovementMethod.getInstance()
        text_view.text = text
    }
}
