/*
 * Records whether camera and gallery permissions were already requested, in a private
 * SharedPreferences file.
 */
package veltador.roskachestvo.data.local.prefs

import android.content.Context
import android.content.SharedPreferences

class PermissionsPreferences(context: Context) {

    companion object {
        private const val PREFS_NAME = "PermissionsPreferences"
        private const val CAMERA = "CAMERA"
        private const val GALLERY = "GALLERY"
    }

    private val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    var isCameraAsked: Boolean = false
        get(){
            // Unlike the cached properties in the other classes, every read reloads from storage
            // and overwrites the backing field, so the stored value always wins; the default is
            // false.
            field = prefs.getBoolean(CAMERA, false)
            return field
        }
        set(value){
            field = value
            prefs.edit().putBoolean(CAMERA, field).apply()
        }

    var isGalleryAsked: Boolean = false
        get(){
            // Same reload-on-read rule as the camera flag.
            field = prefs.getBoolean(GALLERY, false)
            return field
        }
        set(value){
            field = value
            prefs.edit().putBoolean(GALLERY, field).apply()
        }
}
