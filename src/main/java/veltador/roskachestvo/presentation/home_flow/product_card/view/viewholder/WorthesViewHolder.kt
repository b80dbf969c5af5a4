/*
 * Shows a titled list of text entries in a nested RecyclerView backed by a WorthItemAdapter. A
 * list longer than four entries is shown collapsed to its first four, with a button whose label
 * gives the number of hidden entries. Tapping the button switches between the full list and the
 * first four and changes its label to match, with isClicked holding the current state between
 * taps.
 */
package veltador.roskachestvo.presentation.home_flow.product_card.view.viewholder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton

import kotlin.LazyThreadSafetyMode

import veltador.roskachestvo.R
import veltador.roskachestvo.presentation.base.view.viewholder.BaseViewHolder
import veltador.roskachestvo.presentation.home_flow.product_card.view.adapter.WorthItemAdapter
import veltador.roskachestvo.utils.hide

class WorthesViewHolder(itemView: View) : BaseViewHolder(itemView) {
    /**
     * The adapter is created without locking on first access and reused by every later bind.
     */
    private val adapter: WorthItemAdapter by lazy(LazyThreadSafetyMode.NONE) { WorthItemAdapter() }
    /**
     * While true, the next tap expands the list. onBind does not reset it, so after a rebind the
     * toggle keeps its earlier state.
     */
    private var isClicked = true

    fun onBind(items: List<String>) {
        containerView.findViewById<TextView>(R.id.tv_title).text =
            itemView.resources.getString(R.string.worthes)
        // The adapter and a new vertical LinearLayoutManager are set again on every bind.
        containerView.findViewById<RecyclerView>(R.id.rv_items).adapter = adapter
        containerView.findViewById<RecyclerView>(R.id.rv_items).layoutManager =
            LinearLayoutManager(itemView.context)
        // Only the first four items are shown until the list is expanded
        if (items.size > 4) {
            // The range 0..3 is inclusive, so this takes exactly four entries.
            val list = items.slice(0..3)
            adapter.setItems(list)
            // The number of hidden entries is passed both to choose the plural form and to fill
            // the format: 7 items give 3.
            val more = context.resources.getQuantityString(
                R.plurals.worthes_number,
                items.size - 4,
                items.size - 4
            )

            containerView.findViewById<MaterialButton>(R.id.btn_show_more).text = more
            containerView.findViewById<MaterialButton>(R.id.btn_show_more).visibility = View.VISIBLE
            containerView.findViewById<MaterialButton>(R.id.btn_show_more)
                .setOnClickListener {
                    if (isClicked) {
                        adapter.setItems(items)
                        containerView.findViewById<MaterialButton>(R.id.btn_show_more).text =
                            context.getString(R.string.rollup)
                    } else {
                        adapter.setItems(list)
                        containerView.findViewById<MaterialButton>(R.id.btn_show_more).text = more
                    }
                    // Flipped after each tap, so taps alternate between expanding and collapsing.
                    isClicked = !isClicked
                }
        } else {
            // Four entries or fewer fit without collapsing, so all are shown and the button is
            // hidden.
            adapter.setItems(items)
            containerView.findViewById<MaterialButton>(R.id.btn_show_more)
                .hide()
        }
    }
}
