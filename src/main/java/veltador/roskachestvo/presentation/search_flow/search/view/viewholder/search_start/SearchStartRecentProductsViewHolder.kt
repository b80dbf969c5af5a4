/*
 * Shows recent product hints collapsed to the first two entries, with a button that expands to
 * show the rest and collapses again. onBind attaches the adapter and layout manager, then picks a
 * branch. With few products it shows them all and hides the button. Otherwise it shows the head of
 * the set and lets each click either append the remainder or remove it, while isOpened tracks
 * which of the two the next click does.
 */
package veltador.roskachestvo.presentation.search_flow.search.view.viewholder.search_start

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.HintModel
import veltador.roskachestvo.presentation.base.view.viewholder.BaseViewHolder
import veltador.roskachestvo.presentation.search_flow.search.view.adapter.search.ProductSearchHintAdapter
import veltador.roskachestvo.utils.hide
import veltador.roskachestvo.utils.show

class SearchStartRecentProductsViewHolder(
    itemView: View,
    listener: (HintModel) -> Unit
) : BaseViewHolder(itemView) {

    companion object {
        /**
         * Number of products visible while the list is collapsed.
         */
        private const val DEFAULT_ITEM_COUNT = 2
    }

    /**
     * True while the remainder is appended; it flips after each button click.
     */
    private var isOpened = false

    private val adapter = ProductSearchHintAdapter(listener)

    fun onBind(products: Set<HintModel>) {
        itemView.findViewById<RecyclerView>(R.id.rv_products_categories).adapter = adapter
        itemView.findViewById<RecyclerView>(R.id.rv_products_categories).layoutManager = LinearLayoutManager(context)

        // Example: with five products, two are shown and the label is the more_goods plural for
        // three.
        if (products.size > DEFAULT_ITEM_COUNT) {
            adapter.setItems(products.take(DEFAULT_ITEM_COUNT))

            itemView.findViewById<TextView>(R.id.show_all_button).show()
            itemView.findViewById<TextView>(R.id.show_all_button).text =
                context.resources.getQuantityString(
                    R.plurals.more_goods,
                    products.size - DEFAULT_ITEM_COUNT,
                    products.size - DEFAULT_ITEM_COUNT
                )

            itemView.findViewById<TextView>(R.id.show_all_button).setOnClickListener {
                if (isOpened) {
                    itemView.findViewById<TextView>(R.id.show_all_button).text =
                        context.resources.getQuantityString(
                            R.plurals.more_goods,
                            products.size - DEFAULT_ITEM_COUNT,
                            products.size - DEFAULT_ITEM_COUNT
                        )
                    // Collapsing restores the remaining-count label and calls removeItems with the
                    // collapsed size.
                    adapter.removeItems(DEFAULT_ITEM_COUNT)
                } else {
                    itemView.findViewById<TextView>(R.id.show_all_button).text = context.getString(R.string.hide)
                    // Expanding appends every product after the first two in the set's iteration
                    // order, which continues the two already shown by take.
                    adapter.addItems(products.drop(DEFAULT_ITEM_COUNT))
                }
                isOpened = !isOpened
            }
        } else {
            adapter.setItems(products.toList())
            // Two or fewer products need no toggle, so all of them are shown and the button is
            // hidden.
            itemView.findViewById<TextView>(R.id.show_all_button).hide()
        }

    }
}
