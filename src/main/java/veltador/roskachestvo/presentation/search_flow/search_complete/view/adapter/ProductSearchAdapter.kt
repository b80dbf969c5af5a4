/*
 * Shows product search results by reusing ProductViewHolder from the home_flow products package
 * with the item_product layout, so changes to that holder or layout also change this list. Clicks
 * go through the base adapter's itemClickAction.
 */
package veltador.roskachestvo.presentation.search_flow.search_complete.view.adapter

import android.view.ViewGroup

import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.ProductLightModel
import veltador.roskachestvo.presentation.base.view.adapter.BaseRecyclerAdapter
import veltador.roskachestvo.presentation.home_flow.products.view.viewholder.ProductViewHolder

class ProductSearchAdapter(listener: (ProductLightModel) -> Unit) : BaseRecyclerAdapter<ProductLightModel, ProductViewHolder>(listener) {

    /**
     * viewType is ignored; there is one row type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        return ProductViewHolder(inflate(R.layout.item_product, parent), itemClickAction)
    }

    override fun onBindViewHolder(holder: ProductViewHolder, item: ProductLightModel) {
        holder.onBind(item)
    }
}
