/*
 * Fills one row with a product info item's name and info text, taken straight from the model.
 */
package veltador.roskachestvo.presentation.home_flow.product_card.view.viewholder

import android.view.View
import android.widget.TextView
import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.ProductInfoModel
import veltador.roskachestvo.presentation.base.view.viewholder.BaseViewHolder

class ProductInfoItemViewHolder(itemView: View): BaseViewHolder(itemView) {

    fun onBind(item: ProductInfoModel) {
        containerView.findViewById<TextView>(R.id.name_text_view).text = item.name
        containerView.findViewById<TextView>(R.id.info_text_view).text = item.info
    }
}
