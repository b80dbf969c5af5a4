/*
 * Binds one subcategory cell: the thumbnail goes through Glide into image_view, the title into
 * title_text_view.
 */
package veltador.roskachestvo.presentation.home_flow.home.view.viewholder

import android.view.View
import kotlinx.android.synthetic.main.item_subcategory.view.*
import veltador.roskachestvo.model.catalog.SubcategoryModel
import veltador.roskachestvo.presentation.base.view.viewholder.BaseGlideViewHolder

class SubcategoryViewHolder(
    itemView: View,
    private val subcategoryListener: (SubcategoryModel) -> Unit
): BaseGlideViewHolder(itemView) {

    fun onBind(model: SubcategoryModel) {
        // The listener is set again on each bind, so a recycled cell reports the model it shows
        // now.
        itemView.setOnClickListener { subcategoryListener(model) }
        glide.load(model.thumbnail).into(containerView.image_view)
        containerView.title_text_view.text = model.title
    }
}
