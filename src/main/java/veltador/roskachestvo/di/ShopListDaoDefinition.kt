/*
 * Supplies the shop list DAO through shoplistDao() on the database that DatabaseProvider returns
 * for the Koin Android context, which must be set when Koin starts.
 */
package veltador.roskachestvo.di

import org.koin.android.ext.koin.androidContext
import org.koin.core.definition.Definition
import veltador.roskachestvo.data.local.db.DatabaseProvider
import veltador.roskachestvo.data.local.db.shoplist.ShopListDao

@Suppress("ObjectPropertyName")
internal val ShopListDaoDefinition: Definition<ShopListDao> = {
    DatabaseProvider.getDatabase(
        context = androidContext()
    ).shoplistDao()
}
