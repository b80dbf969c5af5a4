/*
 * Shows one text entry of a list; onBind puts the given string into the item's worth_text_view.
 */
package veltador.roskachestvo.presentation.home_flow.product_card.view.viewholder

import android.view.View
import android.widget.TextView

import veltador.roskachestvo.R
import veltador.roskachestvo.presentation.base.view.viewholder.BaseViewHolder

class WorthItemViewHolder(itemView: View) : BaseViewHolder(itemView) {

    fun onBind(text: String) {
        containerView.findViewById<TextView>(R.id.worth_text_view).text = text
    }
}
