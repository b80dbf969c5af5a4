/*
 * Builds AuthorizationPreferences from the Context resolved out of the Koin container, and
 * dataModule creates it once as a single.
 */
package veltador.roskachestvo.di

import android.content.Context
import org.koin.core.definition.Definition
import veltador.roskachestvo.data.local.prefs.AuthorizationPreferences

@Suppress("ObjectPropertyName")
internal val AuthorizationPreferencesDefinition: Definition<AuthorizationPreferences> = {
    AuthorizationPreferences(
        context = get<Context>()
    )
}
