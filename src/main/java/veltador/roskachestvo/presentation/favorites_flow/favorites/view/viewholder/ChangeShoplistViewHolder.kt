/*
 * Binds one shopping-list choice row with its title and a checkmark shown only for the checked
 * list. Tapping the row passes the item to the listener.
 */
package veltador.roskachestvo.presentation.favorites_flow.favorites.view.viewholder

import android.view.View
import kotlinx.android.synthetic.main.item_change_shoplist.view.*
import veltador.roskachestvo.model.shoplist.ChangeShoplistItem
import veltador.roskachestvo.presentation.base.view.viewholder.BaseViewHolder
import veltador.roskachestvo.utils.hide
import veltador.roskachestvo.utils.show

/**
 * Класс, хранящий элементы макета UI для отображения списка покупок
 */
class ChangeShoplistViewHolder(
    view: View,
    private val listener:
    ((ChangeShoplistItem) -> Unit)
) : BaseViewHolder(view) {

    /**
     * Привязка данных
     * @param item данные списка покупок
     */
    fun onBind(item: ChangeShoplistItem) {
        // The click listener is replaced on each bind, so a recycled view reports the item it
        // shows now, not an earlier one.
        itemView.setOnClickListener { listener(item) }
        containerView.title_text_view.text = item.title
        // Both branches are needed: a recycled row that was checked before must have its checkmark
        // hidden again.
        if (item.isChecked) containerView.check_image_view.show() else containerView.check_image_view.hide()

    }
}
