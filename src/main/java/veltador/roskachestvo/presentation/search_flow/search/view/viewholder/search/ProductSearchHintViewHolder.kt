/*
 * Fills one product hint row with the hint's thumbnail, title and brand name, and reports the hint
 * to the listener when the row is tapped.
 */
package veltador.roskachestvo.presentation.search_flow.search.view.viewholder.search

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.HintModel
import veltador.roskachestvo.presentation.base.view.viewholder.BaseGlideViewHolder

class ProductSearchHintViewHolder(
    itemView: View,
    private val listener: (HintModel) -> Unit
) : BaseGlideViewHolder(itemView) {

    fun onBind(model: HintModel) {
        // The listener is registered again on each bind, so a recycled row passes its current hint
        // rather than the one it showed before.
        itemView.setOnClickListener {
            listener(model)
        }

        glide
            .load(model.thumbnail)
            .into(containerView.findViewById<ImageView>(R.id.product_image_view))

        containerView.findViewById<TextView>(R.id.title_text_view).text = model.title

        // brandName fills the manufacturer line, which the article and research rows do not have.
        containerView.findViewById<TextView>(R.id.manufacturer_text_view).text = model.brandName
    }
}
