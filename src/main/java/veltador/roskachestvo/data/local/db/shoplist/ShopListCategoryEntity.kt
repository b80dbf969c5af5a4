/*
 * Room table of the categories inside a shopping list. Each row points at its ShopListEntity
 * through shoplistId, and deleting that list cascades to remove its categories.
 */
package veltador.roskachestvo.data.local.db.shoplist

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

@Entity(
    tableName = "ShopListCategoryTable",
    foreignKeys = [ForeignKey(
        entity = ShopListEntity::class,
        parentColumns = ["id"], childColumns = ["shoplistId"], onDelete = ForeignKey.CASCADE
    )]
)

data class ShopListCategoryEntity(
    @PrimaryKey(autoGenerate = true) var id: Long = 0,
    var name: String = "",
    @ColumnInfo(index = true) var shoplistId: Long
)
