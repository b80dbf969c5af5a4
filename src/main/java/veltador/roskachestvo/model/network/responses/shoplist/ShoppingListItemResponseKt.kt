/*
 * Checks the content of a shopping list, using category flags and the mark state of each product.
 */
package veltador.roskachestvo.model.network.responses.shoplist

fun ShoppingListItemResponse.isEmpty() : Boolean {
    // This is true when there are no custom products and every category is flagged
    // isCategoryForCustomProducts. A list with no categories and no custom products counts as
    // empty.
    return categories.all { it.isCategoryForCustomProducts } && customProducts.isEmpty()
}

fun ShoppingListItemResponse.isAllProductsChecked() : Boolean {
    // A null isMarked counts as checked, since only false fails. Empty lists pass.
    return categories.all { it.products.all { it.isMarked != false } } && customProducts.all { it.isMarked != false }
}
