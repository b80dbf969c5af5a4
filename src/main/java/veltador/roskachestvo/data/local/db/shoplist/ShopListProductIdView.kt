package veltador.roskachestvo.data.local.db.shoplist

import androidx.room.ColumnInfo
import androidx.room.DatabaseView

/**
 * The product rows of the local shop lists, as ShopListDao's joins name them: ProductTable with
 * product_id equal to the ShopListProductTable row id. The product's own fields are embedded in
 * ShopListProductTable, so the join keeps exactly the rows of that table.
 */
@DatabaseView(viewName = "ProductTable", value = "SELECT id AS product_id FROM ShopListProductTable")
data class ShopListProductIdView(
    @ColumnInfo(name = "product_id") val productId: Long
)
