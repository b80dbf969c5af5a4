/*
 * Shows tag filters as single-choice items: a click first moves the checked mark to the tapped
 * tag, then calls itemClickAction with it. The constructor's listener goes straight to the base
 * adapter.
 */
package veltador.roskachestvo.presentation.home_flow.products.view.adapter

import android.view.ViewGroup

import veltador.roskachestvo.R
import veltador.roskachestvo.model.catalog.TagFilterModel
import veltador.roskachestvo.presentation.base.view.adapter.BaseRecyclerAdapter
import veltador.roskachestvo.presentation.home_flow.products.view.viewholder.TagFilterViewHolder

class TagFilterAdapter(listener: (TagFilterModel) -> Unit) :
    BaseRecyclerAdapter<TagFilterModel, TagFilterViewHolder>(listener) {

    override fun onBindViewHolder(holder: TagFilterViewHolder, item: TagFilterModel) {
        holder.onBind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagFilterViewHolder {
        return TagFilterViewHolder(inflate(R.layout.item_tag_filter, parent)) {
            this.switchCheckedItems(it)
            this.itemClickAction(it)
        }
    }

    // Moves the checked state from the currently checked tag to the given one
    private fun switchCheckedItems(model: TagFilterModel) {
        val checkedItem = items.firstOrNull { it.isChecked }
        // Nothing changes if no tag is checked yet or the tapped tag is already checked; for
        // example, with position 2 checked, tapping 5 flips both and redraws rows 2 and 5.
        if (checkedItem != null && checkedItem.id != model.id) {
            val checkedItemPosition = items.indexOf(checkedItem)
            checkedItem.isChecked = false
            items[checkedItemPosition] = checkedItem

            // The position is looked up before the flag is set, just as the old item's was looked
            // up before it was cleared.
            val itemToCheckPosition = items.indexOf(model)
            model.isChecked = true
            items[itemToCheckPosition] = model

            notifyItemChanged(checkedItemPosition)
            notifyItemChanged(itemToCheckPosition)
        }
    }
}
