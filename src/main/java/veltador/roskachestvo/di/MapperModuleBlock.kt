package veltador.roskachestvo.di

import org.koin.dsl.module
import veltador.roskachestvo.data.remote.network.mapper.CatalogMapper

val mapperModule = module {
    // A single shared instance; Koin creates it lazily on first request.
    single<CatalogMapper> { CatalogMapper() }
}
