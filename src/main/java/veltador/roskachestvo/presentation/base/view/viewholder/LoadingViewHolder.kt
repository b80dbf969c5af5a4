/*
 * Bare holder that adds nothing to RecyclerView.ViewHolder, so its item view shows as inflated
 * with no data bound.
 */
package veltador.roskachestvo.presentation.base.view.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class LoadingViewHolder(itemView: View)
    : RecyclerView.ViewHolder(itemView)
