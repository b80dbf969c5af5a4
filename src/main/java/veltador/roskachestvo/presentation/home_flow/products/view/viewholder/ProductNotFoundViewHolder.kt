/*
 * Holds the not-found footer row; a click anywhere on it calls the listener, and nothing is bound
 * per item.
 */
package veltador.roskachestvo.presentation.home_flow.products.view.viewholder

import android.view.View

import veltador.roskachestvo.presentation.base.view.viewholder.BaseViewHolder

class ProductNotFoundViewHolder(itemView: View, private val listener: () -> Unit) :
    BaseViewHolder(itemView) {

    init {
        itemView.setOnClickListener { listener.invoke() }
    }
}
