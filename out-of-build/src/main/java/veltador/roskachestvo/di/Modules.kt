/*
 * Registers the app's shared singletons with Koin: navigation helpers, the preference stores, a
 * Glide RequestManager, the network ErrorHandler, a ResourceProvider and the room DAOs. Koin
 * builds a single on first request and then reuses it. Parameters passed with get() are resolved
 * by type at that moment. ErrorHandler therefore picks up the ResourceProvider and preference
 * singletons, and each DAO comes from whatever RoskachestvoDatabase definition is loaded.
 */
package veltador.roskachestvo.di

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import veltador.roskachestvo.data.local.db.RoskachestvoDatabase
import veltador.roskachestvo.data.local.db.article.ArticleDao
import veltador.roskachestvo.data.local.db.product.ProductDao
import veltador.roskachestvo.data.local.db.shoplist.ShopListDao
import veltador.roskachestvo.data.local.prefs.ApplicationPreferences
import veltador.roskachestvo.data.local.prefs.AuthorizationPreferences
import veltador.roskachestvo.data.local.prefs.PermissionsPreferences
import veltador.roskachestvo.data.local.prefs.SearchPreferences
import veltador.roskachestvo.data.local.prefs.ShopListPreferences
import veltador.roskachestvo.data.local.prefs.StoriesPreferences
import veltador.roskachestvo.data.local.provider.ResourceProvider
import veltador.roskachestvo.data.remote.network.ErrorHandler
import veltador.roskachestvo.presentation.AppLauncher
import veltador.roskachestvo.presentation.PushNavigationHelper

/**
 * Definitions are resolved lazily, so their order inside this block does not matter, for example
 * ErrorHandler appearing before ResourceProvider.
 */
internal val dataModule = module {

    // Navigation
    single { AppLauncher(context = get()) }

    // It takes no dependencies, and one shared instance serves every injection site.
    single { PushNavigationHelper() }

    // Preferences
    single { AuthorizationPreferences(context = get()) }
    // context = get() needs the Context registered through androidContext() when Koin starts, or
    // resolution throws.
    single { PermissionsPreferences(context = get()) }
    single { SearchPreferences(context = get()) }
    single { ApplicationPreferences(context = get()) }
    single { StoriesPreferences(context = get()) }
    single { ShopListPreferences(context = get()) }

    // Images
    single<RequestManager> { Glide.with(androidContext()) }

    // Network
    single { ErrorHandler(resourceProvider = get(), authorizationPreferences = get(), permissionsPreferences = get()) }

    // Resources
    single { ResourceProvider(context = androidContext()) }

    // Database
    single<ArticleDao> { get<RoskachestvoDatabase>().articleDao() }
    // All three DAOs come from the same database singleton.
    single<ProductDao> { get<RoskachestvoDatabase>().productDao() }
    single<ShopListDao> { get<RoskachestvoDatabase>().shopListDao() }
}
