package veltador.roskachestvo.presentation.shoplist_flow.shoplist.view.viewholder

import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import veltador.roskachestvo.R

/**
 * Placeholder shown inside an expanded list that has no products yet.
 */
class EmptyShopListValuesAdapterItem : BaseAdapterItem(R.layout.item_shoplist_empty_values) {

    /**
     * This is a static placeholder with nothing to bind.
     */
    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
    }
}
