/*
 * Persists the user's search queries and opened product hints as Gson JSON strings in a private
 * SharedPreferences file named after the class. Each set is decoded once on first read and then
 * served from the backing field. Assigning a set replaces both the cache and the stored JSON.
 * Changes are saved only by assigning a whole set.
 */
package veltador.roskachestvo.data.local.prefs

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import veltador.roskachestvo.model.network.responses.HintModel

class SearchPreferences (context: Context) {

    companion object {
        private val PREFS_NAME: String = SearchPreferences::class.java.simpleName
        private const val SEARCH_HISTORY = "SEARCH_HISTORY"
        private const val OPENED_PRODUCTS_HISTORY = "OPENED_PRODUCTS_HISTORY"
    }

    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    var searchHistory: Set<String>? = null
        get(){
            if (field == null) {
                val rawSearchHistory = prefs.getString(SEARCH_HISTORY, null)
                if (rawSearchHistory != null) {
                    // TypeToken keeps the generic Set<String> type for Gson. With nothing stored
                    // the field stays null, and the next read tries storage again.
                    field = Gson().fromJson(rawSearchHistory, object : TypeToken<Set<String>?>() {}.type)
                }
            }
            return field
        }
        set(value) {
            field = value
            prefs.edit().putString(SEARCH_HISTORY, Gson().toJson(value)).apply()
        }

    var openedProductsHistory: Set<HintModel>? = null
    get(){
        if (field == null) {
            val rawOpenedProductsHistory = prefs.getString(OPENED_PRODUCTS_HISTORY, null)
            if (rawOpenedProductsHistory != null) {
                field = Gson().fromJson(rawOpenedProductsHistory, object : TypeToken<Set<HintModel>?>() {}.type)
            }
        }
        return field
    }
    set(value) {
        field = value
        prefs.edit().putString(OPENED_PRODUCTS_HISTORY, Gson().toJson(value)).apply()
    }
}
