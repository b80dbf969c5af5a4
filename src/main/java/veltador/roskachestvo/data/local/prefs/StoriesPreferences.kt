/*
 * Remembers, per story group, the index of the last viewed story in a private SharedPreferences
 * file.
 */
package veltador.roskachestvo.data.local.prefs

import android.content.Context
import android.content.SharedPreferences

class StoriesPreferences(context: Context) {

    companion object {
        private const val PREFS_NAME = "StoriesPreferences"
    }

    private val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun getLastViewedStoryIndex(groupId: Int): Int {
        // The group id's decimal text is the key; unseen groups read as 0.
        return prefs.getInt(groupId.toString(), 0)
    }

    fun setLastViewedStoryIndex(groupId: Int, index: Int) {
        prefs.edit().putInt(groupId.toString(), index).apply()
    }

}
