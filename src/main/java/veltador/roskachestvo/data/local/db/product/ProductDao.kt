/*
 * Offers RxJava access to the products table: read every row, bulk insert, or clear the whole
 * table.
 */
package veltador.roskachestvo.data.local.db.product

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.reactivex.Completable
import io.reactivex.Single

@Dao
interface ProductDao {

    @Query("SELECT * FROM products")
    fun getAllProducts(): Single<List<ProductEntity>>

    /**
     * Products keyed by an existing productId replace the stored row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAllProducts(products: List<ProductEntity>): Completable

    @Query("DELETE FROM products")
    fun deleteAllProducts(): Completable
}
