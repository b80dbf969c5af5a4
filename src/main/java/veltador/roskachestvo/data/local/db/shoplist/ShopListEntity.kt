/*
 * Room root table of shopping lists; categories and custom products cascade from its id.
 */
package veltador.roskachestvo.data.local.db.shoplist

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "ShopListTable")
data class ShopListEntity(

    @PrimaryKey(autoGenerate = true) var id: Long = 0,
    var name: String

)
