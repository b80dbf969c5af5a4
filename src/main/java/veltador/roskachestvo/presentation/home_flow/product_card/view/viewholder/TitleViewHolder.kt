/*
 * Shows a product card's title; onBind writes the given string into the title text view, replacing
 * any text from an earlier bind.
 */
package veltador.roskachestvo.presentation.home_flow.product_card.view.viewholder

import android.view.View
import android.widget.TextView

import veltador.roskachestvo.R
import veltador.roskachestvo.presentation.base.view.viewholder.BaseViewHolder

class TitleViewHolder(itemView: View) : BaseViewHolder(itemView) {

    fun onBind(title: String) {
        containerView.findViewById<TextView>(R.id.title_text_view).text = title
    }
}
