/*
 * Supplies the product DAO from the database that DatabaseProvider returns for the Koin Android
 * context, which must be set when Koin starts.
 */
package veltador.roskachestvo.di

import org.koin.android.ext.koin.androidContext
import org.koin.core.definition.Definition
import veltador.roskachestvo.data.local.db.DatabaseProvider
import veltador.roskachestvo.data.local.db.product.ProductDao

@Suppress("ObjectPropertyName")
internal val ProductDaoDefinition: Definition<ProductDao> = {
    DatabaseProvider.getDatabase(
        context = androidContext()
    ).productDao()
}
