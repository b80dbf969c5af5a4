package veltador.roskachestvo.presentation.shoplist_flow.shoplist.view.viewholder

import android.widget.TextView
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.shoplist.ShoppingListCategoryItemResponse

/**
 * Header of the section that holds the products typed in by the user.
 */
class ShopListProductCustomCategoryHeaderAdapterItem(
    private val category: ShoppingListCategoryItemResponse
) : BaseAdapterItem(R.layout.item_shoplist_category_header) {

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        viewHolder.itemView.findViewById<TextView>(R.id.tv_category_title).text = category.name
    }
}
