/*
 * Shows the user's shopping lists so one can be picked. The listener goes to the
 * BaseRecyclerAdapter constructor, and the base's itemClickAction is handed to each created
 * ChangeShoplistViewHolder, so a tapped row reports its ChangeShoplistItem.
 */
package veltador.roskachestvo.presentation.favorites_flow.favorites.view.adapter

import android.view.ViewGroup
import veltador.roskachestvo.R
import veltador.roskachestvo.model.shoplist.ChangeShoplistItem
import veltador.roskachestvo.presentation.base.view.adapter.BaseRecyclerAdapter
import veltador.roskachestvo.presentation.favorites_flow.favorites.view.viewholder.ChangeShoplistViewHolder

/**
 * Адаптер для выбора списка покупок
 * @param listener Действие при щелчке на список
 */
class ChangeShoplistAdapter(
    listener: ((ChangeShoplistItem) -> Unit)
) : BaseRecyclerAdapter<ChangeShoplistItem, ChangeShoplistViewHolder>(
    listener
) {

    override fun onBindViewHolder(holder: ChangeShoplistViewHolder, item: ChangeShoplistItem) {
        // Binding is left entirely to the holder, which resets the click, title and checkmark on
        // every call, so a recycled row shows no stale state.
        holder.onBind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChangeShoplistViewHolder {
        return ChangeShoplistViewHolder(
            inflate(R.layout.item_change_shoplist, parent),
            itemClickAction
        )
    }
}
