package veltador.roskachestvo.presentation.shoplist_flow.shoplist.view.viewholder

import com.xwray.groupie.ExpandableGroup
import veltador.roskachestvo.model.network.responses.shoplist.ShoppingListItemResponse

/**
 * One shopping list: the title row, and its categories and products while expanded.
 */
class ShopListExpandableGroup(
    val shopListItem: ShoppingListItemResponse,
    title: ShopListTitleAdapterItem
) : ExpandableGroup(title)
