/*
 * Room access to the shopping list hierarchy: lists, their categories and custom products, and the
 * products inside each category. Reads return an RxJava Single, and the bulk deletes return a
 * Completable that does nothing until it is subscribed. Inserts, updates, removeProduct and
 * removeCustomProduct block on the caller's thread. The drop queries clear each table whole.
 */
package veltador.roskachestvo.data.local.db.shoplist

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import io.reactivex.Completable
import io.reactivex.Single

@Dao()
interface ShopListDao {

    @Query("SELECT * FROM ShopListTable")
    fun getShoplists(): Single<List<ShopListEntity>>

    @Query("SELECT * FROM ShopListCategoryTable WHERE shoplistId=:shoplistId")
    fun getCategoriesForShoplist(shoplistId: Long): Single<List<ShopListCategoryEntity>>

    @Query("SELECT * FROM ShopListCustomProductTable WHERE shoplistId=:shoplistId")
    fun getCustomProductsForShoplist(shoplistId: Long): Single<List<ShopListCustomProductEntity>>

    /**
     * The inner join leaves out any list product with no matching ProductTable row, and the joined
     * columns are mapped back onto ShopListProductEntity.
     */
    @Query("SELECT * FROM ShopListProductTable INNER JOIN ProductTable ON product_id=id WHERE categoryId=:categoryId")
    fun getProductsForCategory(categoryId: Long): Single<List<ShopListProductEntity>>

    /**
     * When no row matches, the Single fails with an error instead of emitting null.
     */
    @Query("SELECT * FROM ShopListProductTable INNER JOIN ProductTable ON product_id=id WHERE ShopListProductTable.id=:productId")
    fun getProduct(productId: Long): Single<ShopListProductEntity>

    @Query("SELECT * FROM ShopListCustomProductTable WHERE id=:customProductId")
    fun getCustomProduct(customProductId: Long): Single<ShopListCustomProductEntity>

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun saveCategorySync(category: ShopListCategoryEntity)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun saveProductSync(product: ShopListProductEntity)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun saveCustomProductSync(product: ShopListCustomProductEntity)

    @Update
    fun updateCustomProduct(entity: ShopListCustomProductEntity)

    @Update
    fun updateProduct(entity: ShopListProductEntity)

    /**
     * With IGNORE, a conflicting row is skipped and -1 is returned. Otherwise the new rowid is
     * returned, and callers can use it as the shoplistId of child rows.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun saveShoplist(entity: ShopListEntity): Long

    /**
     * Deletes by primary key. The cascades then remove the list's categories, their products and
     * the list's custom products.
     */
    @Delete
    fun removeShoplist(entity: ShopListEntity): Completable

    @Query("DELETE FROM ShopListTable WHERE id=:id")
    fun removeShoplistById(id: Long): Completable

    @Delete
    fun removeCategories(categories: List<ShopListCategoryEntity>): Completable

    @Delete
    fun removeProducts(products: List<ShopListProductEntity>): Completable

    @Query("DELETE FROM ShopListProductTable WHERE id=:productId")
    fun removeProduct(productId: Int)

    @Delete
    fun removeCustomProducts(customProducts: List<ShopListCustomProductEntity>): Completable

    @Query("DELETE FROM ShopListCustomProductTable WHERE id=:customProductId")
    fun removeCustomProduct(customProductId: Long)

    /**
     * The name match is exact and case-sensitive and limited to one list. If several categories
     * share the name, the first row returned is used.
     */
    @Query("SELECT * FROM ShopListCategoryTable WHERE name=:categoryName AND shoplistId=:shoplistId")
    fun findCategoryByName(categoryName: String, shoplistId: Long): ShopListCategoryEntity


    @Query("DELETE FROM ShopListCategoryTable")
    fun dropShoplistCategoryEntities()

    @Query("DELETE FROM ShopListProductTable")
    fun dropShoplistProductEntities()

    @Query("DELETE FROM ShopListTable")
    fun dropShoplistEntities()

    @Query("DELETE FROM ShopListCustomProductTable")
    fun dropShoplistCustomProductEntities()


}
