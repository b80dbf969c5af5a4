/*
 * Describes one shopping list with its categories, a separate customProducts list, the current
 * user's role and a mutable expanded flag; id defaults to -1.
 */
package veltador.roskachestvo.model.shoplist

import veltador.roskachestvo.model.network.responses.ProductLightModel

data class ShopListItem(
    val id: Int = -1,
    val title: String,
    var expanded: Boolean = false,
    val categories: ArrayList<CategoryItem> = arrayListOf(),
    val customProducts: ArrayList<ProductLightModel> = arrayListOf(),
    val myRole: UserRole
)
