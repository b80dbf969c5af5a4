/*
 * Holds one shopping-list product as Gson reads it from JSON, or as rebuilt from a local database
 * entity by the companion factory. Being Parcelable, it can be passed between Android components.
 */
package veltador.roskachestvo.model.network.responses.shoplist

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

import veltador.roskachestvo.data.local.db.shoplist.ShopListProductEntity
import veltador.roskachestvo.model.network.responses.ProductLightModel

@Parcelize
data class ShoppingListProductItemResponse(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("is_marked") var isMarked: Boolean? = false,
    @SerializedName("has_recommendations") val hasRecommendations: Boolean? = true,
    @SerializedName("product") val product: ProductLightModel? = null,
    var isDeleting: Boolean = false
) : Parcelable {

    companion object {
        /**
         * Converts the stored id with toInt. hasRecommendations is not read from the entity, so it
         * keeps its default of true, and isDeleting always starts false.
         */
        fun fromEntity(entity: ShopListProductEntity): ShoppingListProductItemResponse {
            return ShoppingListProductItemResponse(
                id = entity.id.toInt(),
                isMarked = entity.isMarked,
                product = ProductLightModel.fromEntity(
                    entity = entity.product
                ),
                isDeleting = false
            )
        }
    }
}
