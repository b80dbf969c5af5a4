package veltador.roskachestvo.presentation.shoplist_flow.shoplist.view.viewholder

import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import veltador.roskachestvo.R

/**
 * Row under the products of a list that offers to send a product to research.
 */
class SendToResearchAdapterItem(
    private val action: () -> Unit
) : BaseAdapterItem(R.layout.item_shoplist_send_to_research) {

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        viewHolder.itemView.setOnClickListener { action.invoke() }
    }
}
