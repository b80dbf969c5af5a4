/*
 * Shows a document name and passes the bound model to the listener when the row is tapped.
 */
package veltador.roskachestvo.presentation.home_flow.product_card.view.viewholder

import android.view.View
import android.widget.TextView
import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.ProductDocumentModel
import veltador.roskachestvo.presentation.base.view.viewholder.BaseViewHolder

class DocumentItemViewHolder(
    itemView: View,
    private val listener: (ProductDocumentModel) -> Unit
) : BaseViewHolder(itemView) {

    fun onBind(model: ProductDocumentModel) {
        // Set again on every bind so that a recycled row reports its current model.
        itemView.setOnClickListener {
            listener.invoke(model)
        }

        containerView.findViewById<TextView>(R.id.name_text_view).text = model.name
    }
}
