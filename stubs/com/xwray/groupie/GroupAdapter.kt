// Stands in for Groupie's com.xwray.groupie.GroupAdapter and OnItemClickListener (library not served by
// any registry). It flattens its groups into rows, uses each item's layout id as the view type, inflates
// that layout and lets the item create and bind the holder.
package com.xwray.groupie

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

fun interface OnItemClickListener {
    fun onItemClick(item: Item<*>, view: View)
}

open class GroupAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>(), GroupDataObserver {

    private val groups = ArrayList<Group>()
    private var onItemClickListener: OnItemClickListener? = null
    private var lastItemForViewTypeLookup: Item<*>? = null

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.onItemClickListener = onItemClickListener
    }

    @SuppressLint("NotifyDataSetChanged")
    fun addAll(groups: Collection<Group>) {
        // Groupie's addAll reports only the inserted rows with notifyItemRangeInserted. This stub
        // calls notifyDataSetChanged instead, so the whole list is redrawn and there are no insert
        // animations.
        if (groups.isEmpty()) return
        for (group in groups) group.registerGroupDataObserver(this)
        this.groups.addAll(groups)
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun clear() {
        for (group in groups) group.unregisterGroupDataObserver(this)
        groups.clear()
        notifyDataSetChanged()
    }

    fun getItem(position: Int): Item<*> {
        var offset = position
        for (group in groups) {
            val size = group.getItemCount()
            if (offset < size) return group.getItem(offset)
            offset -= size
        }
        throw IndexOutOfBoundsException("Wanted item at position $position but there are only $itemCount items")
    }

    override fun getItemCount(): Int {
        var count = 0
        for (group in groups) count += group.getItemCount()
        return count
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        lastItemForViewTypeLookup = item
        return item.getLayout()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val item = itemForViewType(viewType)
        val itemView = LayoutInflater.from(parent.context).inflate(item.getLayout(), parent, false)
        @Suppress("UNCHECKED_CAST")
        return (item as Item<VH>).createViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        @Suppress("UNCHECKED_CAST")
        val item = getItem(position) as Item<VH>
        val listener = onItemClickListener
        // Set before bind, so an item may put its own click listener on the row instead.
        if (listener != null) {
            holder.itemView.setOnClickListener { view -> listener.onItemClick(item, view) }
        } else {
            holder.itemView.setOnClickListener(null)
        }
        item.bind(holder, position)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onChanged(group: Group) {
        // Groupie notifies only the changed group's row range with notifyItemRangeChanged. Here
        // any change in any group rebinds every row.
        notifyDataSetChanged()
    }

    private fun itemForViewType(viewType: Int): Item<*> {
        val last = lastItemForViewTypeLookup
        if (last != null && last.getLayout() == viewType) return last
        for (position in 0 until itemCount) {
            val item = getItem(position)
            if (item.getLayout() == viewType) return item
        }
        throw IllegalStateException("Could not find model for view type: $viewType")
    }
}
