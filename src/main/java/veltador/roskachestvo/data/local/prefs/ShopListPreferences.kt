/*
 * Stores one flag saying whether the recommendations guide still needs showing, in a private
 * SharedPreferences file.
 */
package veltador.roskachestvo.data.local.prefs

import android.content.Context
import android.content.SharedPreferences

class ShopListPreferences(context: Context) {

    companion object {
        private const val PREFS_NAME = "ShopListPreferences"
        private const val RECOMMENDATIONS_GUIDE_NEEDED = "RECOMMENDATIONS_GUIDE_NEEDED"
    }

    private val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Defaults to true when unset, and every read goes to storage with no cache.
     */
    var recommendationsGuideNeeded: Boolean
        get() = prefs.getBoolean(RECOMMENDATIONS_GUIDE_NEEDED, true)
        set(value) = prefs.edit().putBoolean(RECOMMENDATIONS_GUIDE_NEEDED, value).apply()

}
