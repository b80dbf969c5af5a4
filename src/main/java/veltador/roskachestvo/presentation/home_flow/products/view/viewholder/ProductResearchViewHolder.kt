/*
 * Binds the research header row: each bind resets the click callback to the current model and
 * loads its image with Glide, caching the transformed result on disk.
 */
package veltador.roskachestvo.presentation.home_flow.products.view.viewholder

import android.view.View

import com.bumptech.glide.load.engine.DiskCacheStrategy

import kotlinx.android.synthetic.main.item_product_research.view.*

import veltador.roskachestvo.model.network.responses.ResearchLightModel
import veltador.roskachestvo.presentation.base.view.viewholder.BaseGlideViewHolder

class ProductResearchViewHolder(itemView: View, private val listener: (ResearchLightModel) -> Unit) :
    BaseGlideViewHolder(itemView) {

    fun onBind(model: ResearchLightModel) {
        itemView.setOnClickListener { listener.invoke(model) }
        // Loading is posted to the view's message queue so it starts after pending layout work.
        containerView.research_image_view.post {
            glide.load(model.image)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .centerCrop()
                .into(containerView.research_image_view)
        }
    }
}
