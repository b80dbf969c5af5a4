/*
 * Room table of free-text shopping list items. Unlike ShopListProductEntity, it holds only a name,
 * a checked flag and a recommendations flag. Each item hangs directly off a ShopListEntity through
 * shoplistId and is cascade-deleted with it.
 */
package veltador.roskachestvo.data.local.db.shoplist

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

/**
 * Сущность самостоятельно добавленного продукта
 */

@Entity(
    tableName = "ShopListCustomProductTable",
    foreignKeys = [ForeignKey(
        entity = ShopListEntity::class,
        parentColumns = ["id"], childColumns = ["shoplistId"],
        onDelete = ForeignKey.CASCADE
    )]
)
data class ShopListCustomProductEntity (
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    @ColumnInfo(index = true) var shoplistId: Long,
    var name: String,
    var checked: Boolean,
    var hasRecommendations: Boolean = false
)
