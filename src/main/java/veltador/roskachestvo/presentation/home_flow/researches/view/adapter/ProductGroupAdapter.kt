/*
 * Shows a list of product groups, each row built from the item_research layout. Every holder gets
 * the same callback passed to the adapter, so a tap on any row sends that row's ProductGroupModel
 * to one listener.
 */
package veltador.roskachestvo.presentation.home_flow.researches.view.adapter

import android.view.ViewGroup
import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.ProductGroupModel
import veltador.roskachestvo.presentation.base.view.adapter.BaseRecyclerAdapter
import veltador.roskachestvo.presentation.home_flow.researches.view.viewholder.ProductGroupViewHolder

class ProductGroupAdapter(
    private val listener: (ProductGroupModel) -> Unit
) : BaseRecyclerAdapter<ProductGroupModel, ProductGroupViewHolder>() {
    override fun onBindViewHolder(holder: ProductGroupViewHolder, item: ProductGroupModel) {
        holder.onBind(item)
    }

    /**
     * A holder keeps the listener from creation and not its model; the model is attached later in
     * onBind.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ProductGroupViewHolder(inflate(R.layout.item_research, parent), listener)
}
