/*
 * Stores one row in the products table, keyed by productId, and builds that row from a network
 * product summary. Manufacturer, thumbnail and price may be null. The two quality-mark flags are
 * never null.
 */
package veltador.roskachestvo.data.local.db.product

import androidx.room.Entity
import androidx.room.PrimaryKey
import veltador.roskachestvo.model.network.responses.ProductLightModel

@Entity(tableName = "products")
data class ProductEntity(
    @PrimaryKey
    val productId: Int,
    val title: String,
    val manufacturer: String?,
    val totalRating: Float,
    val thumbnail: String?,
    val price: String?,
    val hasQualityMark: Boolean = false,
    val hasBadQualityMark: Boolean = false
) {
    companion object {
        /**
         * The model's id becomes productId. If either quality-mark flag is null, it is stored as
         * false, so a model with hasQualityMark = null gives a row with false.
         */
        fun fromProductLightModel(model: ProductLightModel): ProductEntity {
            return ProductEntity(
                model.id,
                model.title,
                model.manufacturer,
                model.totalRating,
                model.thumbnail,
                model.price,
                model.hasQualityMark ?: false,
                model.hasBadQualityMark ?: false
            )
        }
    }
}
