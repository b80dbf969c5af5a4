/*
 * Binds recommended products into rows built from the item_shoplist_recommendation_product layout.
 * Each holder gets the click action kept by BaseRecyclerAdapter.
 */
package veltador.roskachestvo.presentation.shoplist_flow.shoplist.view.adapter

import android.view.ViewGroup
import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.ProductLightModel
import veltador.roskachestvo.presentation.base.view.adapter.BaseRecyclerAdapter
import veltador.roskachestvo.presentation.shoplist_flow.shoplist.view.viewholder.ShopListRecommendationsProductViewHolder

/**
 * Horizontal row of recommended products in the recommendations sheet; a tap reports the product.
 */
class ShopListRecommendationsProductAdapter(listener: (ProductLightModel) -> Unit) :
    BaseRecyclerAdapter<ProductLightModel, ShopListRecommendationsProductViewHolder>(listener) {

    override fun onBindViewHolder(holder: ShopListRecommendationsProductViewHolder, item: ProductLightModel) {
        // All binding is left to the holder's onBind.
        holder.onBind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShopListRecommendationsProductViewHolder =
        ShopListRecommendationsProductViewHolder(inflate(R.layout.item_shoplist_recommendation_product, parent), itemClickAction)
}
