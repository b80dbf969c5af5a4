/*
 * Provides one Glide RequestManager, created from the Koin Android context and shared by every
 * injection point.
 */
package veltador.roskachestvo.di

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.definition.Definition

@Suppress("ObjectPropertyName")
internal val RequestManagerDefinition: Definition<RequestManager> = {
    Glide.with(androidContext())
}
