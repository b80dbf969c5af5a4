package veltador.roskachestvo.presentation.shoplist_flow.shoplist.view.viewholder

import androidx.annotation.LayoutRes
import com.xwray.groupie.kotlinandroidextensions.Item

/**
 * A shop-list row whose layout is given once in the constructor.
 */
abstract class BaseAdapterItem(@LayoutRes private val layout: Int) : Item() {

    /**
     * Groupie also uses the layout as the default view type.
     */
    override fun getLayout() = layout
}
