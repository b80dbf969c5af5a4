/*
 * Provides one shared CatalogMapper to the Koin graph.
 */
package veltador.roskachestvo.di

import org.koin.dsl.ModuleDeclaration
import veltador.roskachestvo.data.remote.network.mapper.CatalogMapper

val MapperModuleDeclaration: ModuleDeclaration = {
    single<CatalogMapper> { CatalogMapper() }
}
