// Stands in for Groupie's com.xwray.groupie.Item (library not served by any registry).
// getId() returns Int here (Groupie 2.x: long) so that `override fun getId() = R.id.x` compiles.
package com.xwray.groupie

import android.view.View
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import java.util.concurrent.atomic.AtomicInteger

/**
 * One adapter row. Its layout id is also its RecyclerView view type.
 */
abstract class Item<VH : RecyclerView.ViewHolder> : Group {

    private val autoId = ID_COUNTER.decrementAndGet()

    @LayoutRes
    abstract fun getLayout(): Int

    abstract fun bind(viewHolder: VH, position: Int)

    /**
     * As in Groupie, the default holder is a GroupieViewHolder cast to VH.
     */
    @Suppress("UNCHECKED_CAST")
    open fun createViewHolder(itemView: View): VH = GroupieViewHolder(itemView) as VH

    open fun getId(): Int = autoId

    open fun hasSameContentAs(other: Item<*>): Boolean = this == other

    override fun getItemCount(): Int = 1

    override fun getItem(position: Int): Item<*> {
        if (position != 0) throw IndexOutOfBoundsException("Wanted item at position $position but an Item is a Group of size 1")
        return this
    }

    // A single item has no rows of its own to add or remove; its parent group reports its changes.
    override fun registerGroupDataObserver(observer: GroupDataObserver) {}

    /**
     * The observer is dropped, so an Item cannot report its own change; Groupie's Item keeps it.
     */
    override fun unregisterGroupDataObserver(observer: GroupDataObserver) {}

    private companion object {
        val ID_COUNTER = AtomicInteger(0)
    }
}
