/*
 * Binds a product's info list into a collapsible section whose title toggles the list. The nested
 * RecyclerView gets a fresh LinearLayoutManager and the holder's single lazily built adapter on
 * every bind. The title text depends on whether the product has contacts. isClicked is shared
 * between binds and flipped by each title tap.
 */
package veltador.roskachestvo.presentation.home_flow.product_card.view.viewholder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlin.LazyThreadSafetyMode

import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.ProductContactModel
import veltador.roskachestvo.model.network.responses.ProductModel
import veltador.roskachestvo.presentation.base.view.viewholder.BaseViewHolder
import veltador.roskachestvo.presentation.home_flow.product_card.view.adapter.ProductInfoItemAdapter
import veltador.roskachestvo.utils.hide
import veltador.roskachestvo.utils.show

class ProductInfosViewHolder(
    itemView: View,
    val listener: (ProductContactModel) -> Unit
) : BaseViewHolder(itemView) {
    /**
     * Built on first access and then kept for the holder's life. NONE skips locking, so it is only
     * read from the UI thread that binds the view.
     */
    private val adapter: ProductInfoItemAdapter by lazy(LazyThreadSafetyMode.NONE) {
        ProductInfoItemAdapter(listener)
    }

    /**
     * Starts true, meaning the list is shown, so the first tap hides it. It is not reset in
     * onBind, so a reused holder keeps its last state.
     */
    private var isClicked = true

    fun onBind(model: ProductModel) = with(containerView) {
        findViewById<RecyclerView>(R.id.rv_product_info).layoutManager =
                LinearLayoutManager(itemView.context)
        findViewById<RecyclerView>(R.id.rv_product_info).adapter = adapter

        adapter.setModel(model)

        // Example: null or empty contacts give the charasteristics string, and one or more
        // contacts give main_info.
        findViewById<TextView>(R.id.tv_characteristics_title).text = context.getString(if (model.contacts.isNullOrEmpty()) {
            R.string.charasteristics
        } else {
            R.string.main_info
        })

        // The listener is replaced on each bind, so it always captures the latest model.
        findViewById<TextView>(R.id.tv_characteristics_title).setOnClickListener {
            if (!isClicked) {
                // The current model is pushed to the adapter again before the list reappears.
                adapter.setModel(model)
                findViewById<RecyclerView>(R.id.rv_product_info).show()
                findViewById<TextView>(R.id.tv_characteristics_title).setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_arrow_up,
                    0
                )
            } else {
                findViewById<RecyclerView>(R.id.rv_product_info).hide()
                findViewById<TextView>(R.id.tv_characteristics_title).setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_arrow_down,
                    0
                )
            }
            // Flipped after either branch, so taps alternate between hide and show.
            isClicked = !isClicked
        }
    }
}
