/*
 * Shows product search hints as a list, one item_product_hint_search row per HintModel. The
 * constructor's listener is handed to the base adapter and returns as itemClickAction. Every
 * ProductSearchHintViewHolder receives it and calls it with the hint that was tapped, while
 * binding passes each row's hint straight through.
 */
package veltador.roskachestvo.presentation.search_flow.search.view.adapter.search

import android.view.ViewGroup

import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.HintModel
import veltador.roskachestvo.presentation.base.view.adapter.BaseRecyclerAdapter
import veltador.roskachestvo.presentation.search_flow.search.view.viewholder.search.ProductSearchHintViewHolder

class ProductSearchHintAdapter(
    listener: (HintModel) -> Unit
) : BaseRecyclerAdapter<HintModel, ProductSearchHintViewHolder>(listener) {

    override fun onBindViewHolder(holder: ProductSearchHintViewHolder, item: HintModel) {
        holder.onBind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductSearchHintViewHolder {
        return ProductSearchHintViewHolder(
            inflate(R.layout.item_product_hint_search, parent),
            itemClickAction
        )
    }
}
