package veltador.roskachestvo.presentation.shoplist_flow.shoplist.view.viewholder

import com.xwray.groupie.Group
import com.xwray.groupie.Section
import veltador.roskachestvo.model.network.responses.shoplist.ShoppingListCategoryItemResponse

/**
 * A category header followed by the category's products.
 */
class CategorySection(
    val category: ShoppingListCategoryItemResponse,
    header: Group
) : Section(header)
