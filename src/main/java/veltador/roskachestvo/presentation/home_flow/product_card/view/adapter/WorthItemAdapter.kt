/*
 * Shows a list of plain strings, each in an item_worth row, passing every string unchanged to
 * WorthItemViewHolder on bind.
 */
package veltador.roskachestvo.presentation.home_flow.product_card.view.adapter

import android.view.ViewGroup

import veltador.roskachestvo.R
import veltador.roskachestvo.presentation.base.view.adapter.BaseRecyclerAdapter
import veltador.roskachestvo.presentation.home_flow.product_card.view.viewholder.WorthItemViewHolder

class WorthItemAdapter : BaseRecyclerAdapter<String, WorthItemViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WorthItemViewHolder {
        return WorthItemViewHolder(inflate(R.layout.item_worth, parent))
    }

    override fun onBindViewHolder(holder: WorthItemViewHolder, item: String) {
        holder.onBind(item)
    }
}
