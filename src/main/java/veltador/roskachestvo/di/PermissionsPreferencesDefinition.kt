/*
 * Builds PermissionsPreferences from the container's Context, and as a single it gives every
 * caller the same instance.
 */
package veltador.roskachestvo.di

import android.content.Context
import org.koin.core.definition.Definition
import veltador.roskachestvo.data.local.prefs.PermissionsPreferences

@Suppress("ObjectPropertyName")
internal val PermissionsPreferencesDefinition: Definition<PermissionsPreferences> = {
    PermissionsPreferences(
        context = get<Context>()
    )
}
