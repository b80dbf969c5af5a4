/*
 * Declares the Room database with six tables and one view, and exposes one DAO for each area:
 * products, shopping lists and articles. DatabaseProvider builds it with destructive migration, so
 * raising the version without a migration drops all stored rows.
 */
package veltador.roskachestvo.data.local.db

import androidx.room.Database
import androidx.room.RoomDatabase
import veltador.roskachestvo.data.local.db.article.ArticleDao
import veltador.roskachestvo.data.local.db.article.ArticleEntity
import veltador.roskachestvo.data.local.db.product.ProductDao
import veltador.roskachestvo.data.local.db.product.ProductEntity
import veltador.roskachestvo.data.local.db.shoplist.ShopListDao
import veltador.roskachestvo.data.local.db.shoplist.ShopListCategoryEntity
import veltador.roskachestvo.data.local.db.shoplist.ShopListCustomProductEntity
import veltador.roskachestvo.data.local.db.shoplist.ShopListEntity
import veltador.roskachestvo.data.local.db.shoplist.ShopListProductEntity
import veltador.roskachestvo.data.local.db.shoplist.ShopListProductIdView

/**
 * Since exportSchema is false, no schema JSON is written for migration checks.
 */
@Database(
    entities = [ProductEntity::class, ShopListEntity::class, ArticleEntity::class, ShopListCategoryEntity::class,
        ShopListProductEntity::class, ShopListCustomProductEntity::class],
    views = [ShopListProductIdView::class],
    version = 1,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {

    /**
     * Room generates the implementations of these abstract DAO getters.
     */
    abstract fun productDao(): ProductDao

    abstract fun shoplistDao(): ShopListDao

    abstract fun articleDao(): ArticleDao
}
