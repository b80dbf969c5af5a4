/*
 * Binds one research search result to a reused list row, showing its image, title, product group
 * and formatted date, and passes the bound model to the listener when the row is clicked.
 */
package veltador.roskachestvo.presentation.search_flow.search_complete.view.viewholder

import android.view.View
import android.widget.TextView

import com.makeramen.roundedimageview.RoundedImageView

import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.ResearchLightModel
import veltador.roskachestvo.presentation.base.view.viewholder.BaseGlideViewHolder
import veltador.roskachestvo.utils.DateTransformer

class ResearchSearchViewHolder(
    itemView: View,
    private val listener: (ResearchLightModel) -> Unit
) : BaseGlideViewHolder(itemView) {

    fun onBind(model: ResearchLightModel) {
        // The listener is set again on every bind, so clicks on a recycled row report the current
        // model.
        itemView.setOnClickListener {
            listener(model)
        }
        glide.load(model.image).into(containerView.findViewById<RoundedImageView>(R.id.research_image_view))
        containerView.findViewById<TextView>(R.id.title_text_view).text = model.title
        // A null group clears the category text, so a recycled holder does not keep the group
        // of an earlier item.
        if (model.productGroup != null) {
            containerView.findViewById<TextView>(R.id.category_text_view).text = model.productGroup
        } else {
            containerView.findViewById<TextView>(R.id.category_text_view).text = null
        }
        // A null date sets the text to null and clears any date left from an earlier item;
        // otherwise DateTransformer converts the ISO date-time string.
        containerView.findViewById<TextView>(R.id.date_text_view).text = model.date?.let { DateTransformer.getDateFromIsoDateTime(it) }
    }
}
