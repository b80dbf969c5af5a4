/*
 * Shows a research block's products in a nested vertical RecyclerView. The list starts capped at
 * five items, with a button that reveals the remainder.
 */
package veltador.roskachestvo.presentation.home_flow.article.view.viewholder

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

class ArticleResearchProductsViewHolder(itemView: View, listener: (productCode: ProductLightModel) -> Unit) :
    BaseViewHolder(itemView) {

    /**
     * One adapter per holder, attached in init and refilled on each bind; product taps are passed
     * to listener.
     */
    private val adapter = ArticleProductItemAdapter(listener)

    private val rv_products_categories: RecyclerView
        get() = containerView.findViewById(R.id.rv_products_categories)

    private val show_all_button: TextView
        get() = containerView.findViewById(R.id.show_all_button)

    init {
        rv_products_categories.adapter = adapter
        rv_products_categories.layoutManager = LinearLayoutManager(context)
    }

    /**
     * With eight items, positions 0–4 are set and the button is shown; a tap hides the button and
     * appends positions 5–7. Five or fewer items are set in full and the button is hidden.
     */
    fun onBind(items: List<ProductLightModel>) {
        if (items.size <= 5) {
            show_all_button.hide()
            adapter.setItems(items)
        } else {
            show_all_button.show()
            // The listener is replaced on each bind, so a tap appends the tail of the most
            // recently bound list.
            show_all_button.setOnClickListener {
                show_all_button.hide()
                adapter.addItems(items.subList(5, items.size))
            }
            adapter.setItems(items.subList(0, 5))
        }
    }
}
