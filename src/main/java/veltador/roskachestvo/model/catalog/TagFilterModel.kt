/*
 * Tag filter with a string id, Android resource ids for its label and icon, and a checked state.
 */
package veltador.roskachestvo.model.catalog

data class TagFilterModel(
    val id: String,
    val titleRes: Int,
    val drawable: Int,
    var isChecked: Boolean = false
) {
    /**
     * Ids of the three predefined tags.
     */
    companion object {
        const val ID_ALL = "all"
        const val ID_ANTIQUALITY = "bad_quality"
        const val ID_QUALITY = "quality_mark"
    }
}
