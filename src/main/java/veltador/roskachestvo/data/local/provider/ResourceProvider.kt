/*
 * Wraps Android Resources so string lookups, plain or formatted with arguments, go through one
 * injectable object.
 */
package veltador.roskachestvo.data.local.provider

import android.content.res.Resources

class ResourceProvider(private val resources: Resources) {

    fun getString(id: Int): String = resources.getString(id)

    fun getString(id: Int, vararg args: Any): String = resources.getString(id, *args)
}
