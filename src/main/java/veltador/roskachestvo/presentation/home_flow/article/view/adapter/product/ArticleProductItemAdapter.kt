/*
 * Lists the products attached to an article, binding each ProductLightModel into
 * item_article_product_item and routing taps through the base class's itemClickAction. Each row is
 * told whether it is last, and adding items also triggers an extra row refresh.
 */
package veltador.roskachestvo.presentation.home_flow.article.view.adapter.product

import android.view.ViewGroup
import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.ProductLightModel
import veltador.roskachestvo.presentation.base.view.adapter.BaseRecyclerAdapter
import veltador.roskachestvo.presentation.home_flow.article.view.viewholder.product.ArticleProductItemViewHolder

class ArticleProductItemAdapter(listener: (ProductLightModel) -> Unit)
    : BaseRecyclerAdapter<ProductLightModel, ArticleProductItemViewHolder>(listener) {


    override fun onBindViewHolder(holder: ArticleProductItemViewHolder, item: ProductLightModel) {
        // The flag is true for every row but the last, e.g. with 3 items index 2 gets false;
        // indexOf finds the first equal item, so equal duplicates get the flag of the first one.
        holder.onBind(item, items.indexOf(item) != items.size - 1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArticleProductItemViewHolder =
            ArticleProductItemViewHolder(inflate(R.layout.item_article_product_item, parent), itemClickAction)

    override fun addItems(newItems: List<ProductLightModel>, notify: Boolean) {
        super.addItems(newItems, notify)
        notifyItemChanged(4)
    }
}
