/*
 * Base RecyclerView holder that offers its item view as the LayoutContainer root, so synthetic
 * view lookups work on the holder, and gives subclasses the item view's Context.
 */
package veltador.roskachestvo.presentation.base.view.viewholder

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.extensions.LayoutContainer

abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), LayoutContainer {

    /**
     * This is a getter, so the Context is read from the item view on each access and never stored.
     */
    protected val context: Context get() = itemView.context

    override val containerView: View get() = itemView
}
