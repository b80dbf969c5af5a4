/*
 * Holds a named category and a mutable list of its products.
 */
package veltador.roskachestvo.model.shoplist

import veltador.roskachestvo.model.network.responses.ProductLightModel

data class CategoryItem(
    val id: Int,
    val name: String,
    val otherCategory: Boolean = false,
    val products: ArrayList<ProductLightModel> = arrayListOf()
) {
    companion object {
        /**
         * Builds the catch-all category, marked by id -1 and otherCategory true, with an empty
         * product list.
         */
        fun createOther(name: String): CategoryItem {
            return CategoryItem(
                id = -1,
                name = name,
                otherCategory = true
            )
        }
    }

}
