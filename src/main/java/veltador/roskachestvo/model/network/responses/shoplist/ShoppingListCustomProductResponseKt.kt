/*
 * Wraps a custom product as a shopping list product item, putting its name, or "" if the name is
 * null, into a ProductLightModel whose id is -1.
 */
package veltador.roskachestvo.model.network.responses.shoplist

import veltador.roskachestvo.model.network.responses.ProductLightModel

fun ShoppingListCustomProductResponse.toShoppingListProduct(): ShoppingListProductItemResponse {
    return ShoppingListProductItemResponse(
        id,
        isMarked,
        hasRecommendations,
        ProductLightModel(
            -1,
            name.orEmpty(),
            null,
            0.0f,
            null,
            null,
            "",
            null,
            null
        )
    )
}
