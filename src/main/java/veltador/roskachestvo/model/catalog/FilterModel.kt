/*
 * Catalog filter with its selectable values and a mutable group flag.
 */
package veltador.roskachestvo.model.catalog

data class FilterModel(
    val id: String,
    val title: String,
    val values: List<FilterValueModel>,
    var isGroup: Boolean = false
)
