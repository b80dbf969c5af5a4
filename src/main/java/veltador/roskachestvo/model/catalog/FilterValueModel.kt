/*
 * One selectable filter option whose checked state changes in place.
 */
package veltador.roskachestvo.model.catalog

data class FilterValueModel(
    val value: String,
    val title: String,
    var isChecked: Boolean = false
)
