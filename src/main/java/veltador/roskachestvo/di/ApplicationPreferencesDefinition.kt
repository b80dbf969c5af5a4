/*
 * Builds ApplicationPreferences from the Koin Android context, and dataModule keeps this one
 * instance for every injection.
 */
package veltador.roskachestvo.di

import org.koin.android.ext.koin.androidContext
import org.koin.core.definition.Definition
import veltador.roskachestvo.data.local.prefs.ApplicationPreferences

@Suppress("ObjectPropertyName")
internal val ApplicationPreferencesDefinition: Definition<ApplicationPreferences> = {
    ApplicationPreferences(context = androidContext())
}
