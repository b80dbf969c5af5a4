/*
 * Sort option with a type, a value and a title; its checked state is mutable.
 */
package veltador.roskachestvo.model.catalog

data class SortingValueModel(
    val type: String,
    val value: String,
    val title: String,

    var isChecked: Boolean = false
) {
    /**
     * Named constants for the two type kinds.
     */
    companion object {
        const val TYPE_CRITERIA = "criteria"
        const val TYPE_NORMAL = "normal"
    }
}
