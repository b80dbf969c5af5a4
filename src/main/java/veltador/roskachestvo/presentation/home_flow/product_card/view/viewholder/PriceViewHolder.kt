/*
 * Puts the given price string into the price text view as it is, with no formatting.
 */
package veltador.roskachestvo.presentation.home_flow.product_card.view.viewholder

import android.view.View
import android.widget.TextView
import veltador.roskachestvo.R
import veltador.roskachestvo.presentation.base.view.viewholder.BaseViewHolder

class PriceViewHolder(itemView: View) : BaseViewHolder(itemView) {

    fun onBind(price: String) {
        containerView.findViewById<TextView>(R.id.price_text_view).text = price
    }
}
