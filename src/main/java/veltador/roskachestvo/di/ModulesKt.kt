/*
 * Declares the Koin qualifier names used for navigation and the modules the app loads. dataModule
 * lists its singletons inline, while each other module wraps a separately declared module body.
 */
package veltador.roskachestvo.di

import org.koin.dsl.module

// Имена квалификаторов Koin для навигации.
const val LOCAL_ROUTER = "LOCAL_ROUTER"
const val GLOBAL_ROUTER = "GLOBAL_ROUTER"

const val LOCAL_HOLDER = "LOCAL_HOLDER"
const val GLOBAL_HOLDER = "GLOBAL_HOLDER"

const val LOCAL_CICERONE = "LOCAL_CICERONE"
/**
 * The value differs from the constant's name, so lookups must use this constant rather than a
 * string literal that matches the name.
 */
const val GLOBAL_CICERONE = "GLOBAL_NAVIGATION"

val globalNavigationModule = module(moduleDeclaration = GlobalNavigationModuleDeclaration)

val localNavigationModule = module(moduleDeclaration = LocalNavigationModuleDeclaration)

/**
 * Every entry is a single: Koin builds each one lazily on its first request and reuses it, so the
 * listing order does not set the creation order.
 */
val dataModule = module {
    single(definition = AppLauncherDefinition)
    single(definition = PushNavigationHelperDefinition)
    single(definition = AuthorizationPreferencesDefinition)
    single(definition = PermissionsPreferencesDefinition)
    single(definition = SearchPreferencesDefinition)
    single(definition = ApplicationPreferencesDefinition)
    single(definition = StoriesPreferencesDefinition)
    single(definition = ShopListPreferencesDefinition)
    single(definition = RequestManagerDefinition)
    single(definition = ErrorHandlerDefinition)
    single(definition = ResourceProviderDefinition)
    single(definition = ArticleDaoDefinition)
    single(definition = ProductDaoDefinition)
    single(definition = ShopListDaoDefinition)
}

val networkModule = module(moduleDeclaration = NetworkModuleDeclaration)

val domainModule = module(moduleDeclaration = DomainModuleDeclaration)

val mapperModule = module(moduleDeclaration = MapperModuleDeclaration)

val socialModule = module(moduleDeclaration = SocialModuleDeclaration)
