package veltador.roskachestvo.presentation.shoplist_flow.shoplist.view.viewholder

import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import veltador.roskachestvo.R

/**
 * "Create list" row; its click goes through the adapter's item click listener.
 */
class AddShopListAdapterItem : BaseAdapterItem(R.layout.item_shoplist_add) {

    /**
     * Nothing to bind. The presenter handles the tap in onAdapterItemClick.
     */
    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
    }
}
