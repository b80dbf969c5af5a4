/*
 * Catalog category; its opened flag and subcategory list can change after construction.
 */
package veltador.roskachestvo.model.catalog

data class CategoryModel (
    val id: Int,
    val title: String,
    val icon: String,
    val thumbnail: String,
    var opened: Boolean = false,
    var subcategories: List<SubcategoryModel>? = null
)
