/*
 * Gives RecyclerView holders that load images a Glide RequestManager taken from Koin, on top of
 * the shared base holder.
 */
package veltador.roskachestvo.presentation.base.view.viewholder

import android.view.View

import com.bumptech.glide.RequestManager

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

abstract class BaseGlideViewHolder(itemView: View) : BaseViewHolder(itemView), KoinComponent {

    /**
     * Koin resolves this lazily on first access, so a RequestManager binding must be registered
     * before a subclass loads an image.
     */
    protected val glide: RequestManager by inject()
}
