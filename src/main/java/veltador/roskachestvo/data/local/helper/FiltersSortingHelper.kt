/*
 * Process-wide in-memory maps of filter and sorting lists by string key, not persisted.
 */
package veltador.roskachestvo.data.local.helper

import veltador.roskachestvo.model.catalog.FilterModel
import veltador.roskachestvo.model.catalog.SortingValueModel

object FiltersSortingHelper {
    val filters = HashMap<String, List<FilterModel>>()
    val sortings = HashMap<String, List<SortingValueModel>>()
}
