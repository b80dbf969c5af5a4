package veltador.roskachestvo.presentation.shoplist_flow.shoplist.view.viewholder

import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import veltador.roskachestvo.R

/**
 * Closing strip at the bottom of an expanded list.
 */
class BottomShoplistRoundedAdapterItem : BaseAdapterItem(R.layout.item_shoplist_bottom_rounded) {

    /**
     * This is a static strip with nothing to bind.
     */
    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
    }
}
