/*
 * Builds SearchPreferences from the container's Context, and as a dataModule single one instance
 * serves all callers.
 */
package veltador.roskachestvo.di

import android.content.Context
import org.koin.core.definition.Definition
import veltador.roskachestvo.data.local.prefs.SearchPreferences

@Suppress("ObjectPropertyName")
internal val SearchPreferencesDefinition: Definition<SearchPreferences> = {
    SearchPreferences(
        context = get<Context>()
    )
}
