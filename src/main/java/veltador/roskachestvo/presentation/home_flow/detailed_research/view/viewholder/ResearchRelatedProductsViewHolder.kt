/*
 * Shows up to five related products in a vertical list and, when there are more, reveals a button
 * that calls allProductsListener. The nested adapter and its layout manager are attached once in
 * init, so onBind only swaps the items and the button state.
 */
package veltador.roskachestvo.presentation.home_flow.detailed_research.view.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.ProductLightModel
import veltador.roskachestvo.presentation.base.view.viewholder.BaseViewHolder
import veltador.roskachestvo.presentation.home_flow.article.view.adapter.product.ArticleProductItemAdapter
import veltador.roskachestvo.utils.hide
import veltador.roskachestvo.utils.show

class ResearchRelatedProductsViewHolder(
    itemView: View,
    listener: (ProductLightModel) -> Unit,
    private val allProductsListener: () -> Unit
) : BaseViewHolder(itemView) {

    /**
     * The product callback goes straight to this nested adapter, and the holder never calls it
     * itself.
     */
    private val adapter = ArticleProductItemAdapter(listener)

    init {
        containerView.findViewById<RecyclerView>(R.id.rv_products_categories).run {
            adapter = this@ResearchRelatedProductsViewHolder.adapter
            layoutManager = LinearLayoutManager(this@ResearchRelatedProductsViewHolder.context)
        }
    }

    fun onBind(items: List<ProductLightModel>) {
        // For example, three items hide the button and show all three. Eight items show the button
        // and pass the first five, which subList exposes as a view of the original list.
        if (items.size <= 5) {
            containerView.findViewById<TextView>(R.id.show_all_button).hide()
            adapter.setItems(items)
        } else {
            containerView.findViewById<TextView>(R.id.show_all_button).show()
            // The click listener is set again on each bind that has more than five items.
            containerView.findViewById<TextView>(R.id.show_all_button).setOnClickListener {
                allProductsListener()
            }
            adapter.setItems(items.subList(0, 5))
        }
    }
    
}
