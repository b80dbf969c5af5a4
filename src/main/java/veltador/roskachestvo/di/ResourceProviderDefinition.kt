/*
 * Wraps the Resources of the Koin Android context in a ResourceProvider, and the single captures
 * that Resources object once.
 */
package veltador.roskachestvo.di

import org.koin.android.ext.koin.androidContext
import org.koin.core.definition.Definition
import veltador.roskachestvo.data.local.provider.ResourceProvider

@Suppress("ObjectPropertyName")
internal val ResourceProviderDefinition: Definition<ResourceProvider> = {
    ResourceProvider(resources = androidContext().resources)
}
