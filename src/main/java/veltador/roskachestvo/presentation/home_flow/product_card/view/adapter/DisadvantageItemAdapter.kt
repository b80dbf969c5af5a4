/*
 * Lists plain strings in rows inflated from `item_disadvantage`. It reuses `WorthItemViewHolder`,
 * so only the layout separates these rows from others built with the same holder; binding stays
 * identical.
 */
package veltador.roskachestvo.presentation.home_flow.product_card.view.adapter

import android.view.ViewGroup
import veltador.roskachestvo.R
import veltador.roskachestvo.presentation.base.view.adapter.BaseRecyclerAdapter
import veltador.roskachestvo.presentation.home_flow.product_card.view.viewholder.WorthItemViewHolder

class DisadvantageItemAdapter :
    BaseRecyclerAdapter<String, WorthItemViewHolder>() {

    /**
     * Each string is passed unchanged to the holder, so empty strings still produce a row.
     */
    override fun onBindViewHolder(holder: WorthItemViewHolder, item: String) {
        holder.onBind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WorthItemViewHolder {
        return WorthItemViewHolder(
            inflate(
                R.layout.item_disadvantage,
                parent
            )
        )
    }

}
