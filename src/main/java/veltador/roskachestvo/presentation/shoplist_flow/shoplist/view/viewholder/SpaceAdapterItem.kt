/*
 * Blank spacer row whose height comes from the dimension resource passed to the constructor.
 * createViewHolder writes that height into the inflated view's existing layout params before the
 * holder is built, and bind does nothing. Two spacers count as the same content when they use the
 * same dimension resource.
 */
package veltador.roskachestvo.presentation.shoplist_flow.shoplist.view.viewholder

import android.view.View
import android.view.ViewGroup

import com.xwray.groupie.Item
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder

import veltador.roskachestvo.R

class SpaceAdapterItem(private val dimenId: Int) :
    BaseAdapterItem(R.layout.item_space) {

    override fun createViewHolder(itemView: View): GroupieViewHolder {
        val height = itemView.resources.getDimension(dimenId)
        val layoutParams: ViewGroup.LayoutParams? = itemView.layoutParams
        layoutParams?.height = height.toInt()
        return super.createViewHolder(itemView)
    }

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {

    }

    override fun getId() = R.id.space_item

    override fun hasSameContentAs(other: Item<*>): Boolean {
        if (other is SpaceAdapterItem) {
            return other.dimenId == dimenId
        }
        return super.hasSameContentAs(other)
    }
}
