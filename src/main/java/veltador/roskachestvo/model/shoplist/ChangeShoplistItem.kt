/*
 * Pairs an id and title with a mutable checked flag.
 */
package veltador.roskachestvo.model.shoplist

data class ChangeShoplistItem(
    val id: Int,
    val title: String,
    var isChecked: Boolean
)
