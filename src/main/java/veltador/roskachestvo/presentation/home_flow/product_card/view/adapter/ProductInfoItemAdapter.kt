/*
 * Shows a product's contacts and info entries as one list, contacts first, with setModel building
 * type 14 rows for contacts and type 8 rows for info entries from a ProductModel. getItemViewType
 * returns the stored type, onCreateViewHolder builds the matching holder, and onBindViewHolder
 * casts the payload according to the holder class.
 */
package veltador.roskachestvo.presentation.home_flow.product_card.view.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.ProductContactModel
import veltador.roskachestvo.model.network.responses.ProductInfoModel
import veltador.roskachestvo.model.network.responses.ProductModel
import veltador.roskachestvo.presentation.base.view.ItemModel
import veltador.roskachestvo.presentation.base.view.adapter.BaseRecyclerAdapter
import veltador.roskachestvo.presentation.home_flow.product_card.view.viewholder.ContactViewHolder
import veltador.roskachestvo.presentation.home_flow.product_card.view.viewholder.ProductInfoItemViewHolder

class ProductInfoItemAdapter(val listener : (ProductContactModel) -> Unit): BaseRecyclerAdapter<ItemModel<*>, RecyclerView.ViewHolder>() {

    /**
     * Holders of any other class are skipped instead of failing.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ItemModel<*>) =
            when (holder) {
                is ProductInfoItemViewHolder -> holder.onBind(item.model as ProductInfoModel)
                is ContactViewHolder -> holder.onBind(item.model as ProductContactModel)
                else -> {}
            }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            when (viewType) {
                // The type numbers 8 and 14 match those used for product card rows, but here type
                // 8 holds a single ProductInfoModel rather than the whole product.
                8 -> ProductInfoItemViewHolder(inflate(R.layout.item_product_info, parent))
                14 -> ContactViewHolder(inflate(R.layout.item_card_contact, parent), listener)
                else -> throw IllegalStateException("No such a view type $viewType")
            }

    override fun getItemViewType(position: Int) = items[position].type

    /**
     * A null contacts or productInfoList contributes no rows, and if both are null an empty list
     * is passed to setItems.
     */
    fun setModel(model : ProductModel) {
        val newItems = mutableListOf<ItemModel<*>>()

        model.contacts?.forEach { newItems.add(ItemModel(14, it)) }
        model.productInfoList?.forEach { newItems.add(ItemModel(8, it)) }

        setItems(newItems)
    }
}
