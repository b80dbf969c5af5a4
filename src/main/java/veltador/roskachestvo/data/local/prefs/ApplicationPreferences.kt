/*
 * Stores the first-run flag in a private SharedPreferences file, and every read goes straight to
 * storage.
 */
package veltador.roskachestvo.data.local.prefs

import android.content.Context
import android.content.SharedPreferences

class ApplicationPreferences(context: Context) {
    companion object {
        private const val PREFS_NAME = "ApplicationPreferences"
        private const val FIRST_RUN = "FIRST_RUN"
    }

    private val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    var isFirstRun: Boolean
        get() = prefs.getBoolean(FIRST_RUN, true)
        set(value) = prefs.edit().putBoolean(FIRST_RUN, value).apply()

    /**
     * Writes true back instead of removing the key; reads then match the default.
     */
    fun clear() {
        isFirstRun = true
    }
}
