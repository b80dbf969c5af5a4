/*
 * Room table of products placed in a shopping list category. Each row stores the ProductEntity
 * columns inline through @Embedded and adds an isMarked flag. It is deleted with its
 * ShopListCategoryEntity through the categoryId cascade.
 */
package veltador.roskachestvo.data.local.db.shoplist

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey
import veltador.roskachestvo.data.local.db.product.ProductEntity

@Entity(
    tableName = "ShopListProductTable",
    foreignKeys = [ForeignKey(
        entity = ShopListCategoryEntity::class,
        parentColumns = ["id"], childColumns = ["categoryId"],
        onDelete = ForeignKey.CASCADE
    )]
)
data class ShopListProductEntity(

    @ColumnInfo(index = true) var categoryId: Long,
    var isMarked: Boolean = false,

    @Embedded
    val product: ProductEntity? = null,

    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
    )
