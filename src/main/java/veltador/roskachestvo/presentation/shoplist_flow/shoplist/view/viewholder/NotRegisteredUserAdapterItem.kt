package veltador.roskachestvo.presentation.shoplist_flow.shoplist.view.viewholder

import android.widget.TextView
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import veltador.roskachestvo.R

/**
 * Hint for a guest whose lists are kept only on the device, with a link to registration.
 */
class NotRegisteredUserAdapterItem(
    private val action: () -> Unit
) : BaseAdapterItem(R.layout.item_shoplist_not_registered) {

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        // Only the register button reacts. The presenter's action for it opens login.
        viewHolder.itemView.findViewById<TextView>(R.id.bn_register).setOnClickListener { action.invoke() }
    }
}
