/*
 * Binds one product row. The title and checkbox follow the product's isMarked flag, and a check
 * changes that flag on the shared response object before it is reported through checkAction.
 * Tapping anywhere on the row toggles the checkbox. The recommendations and delete icons pass the
 * product to their callbacks, and drawDivider decides whether the divider is visible.
 */
package veltador.roskachestvo.presentation.shoplist_flow.shoplist.view.viewholder

import android.graphics.Paint
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.shoplist.ShoppingListProductItemResponse
import veltador.roskachestvo.model.network.responses.shoplist.hasRecommendations
import veltador.roskachestvo.utils.hide
import veltador.roskachestvo.utils.show

/**
 * One product of a list: a checkbox that strikes the title through, the recommendations icon when
 * the server has some, and a delete icon.
 */
class ShopListProductAdapterItem(
    private val drawDivider: Boolean,
    private val product: ShoppingListProductItemResponse,
    private val checkAction: (Boolean) -> Unit,
    private val deleteAction: (ShoppingListProductItemResponse) -> Unit,
    private val recommendationsAction: (ShoppingListProductItemResponse) -> Unit
) : BaseAdapterItem(R.layout.item_shoplist_product) {

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        val itemView = viewHolder.itemView
        val checkBox = itemView.findViewById<CheckBox>(R.id.cb_product)
        val title = itemView.findViewById<TextView>(R.id.tv_product_title)
        val recommendationsButton = itemView.findViewById<ImageView>(R.id.bn_recommendations)

        // A product without a catalogue model shows a null title.
        title.text = product.product?.title
        // The listener is removed first so restoring the state does not report a check.
        checkBox.setOnCheckedChangeListener(null)
        // A null isMarked counts as unchecked.
        checkBox.isChecked = product.isMarked == true
        updateCheckedState(title)
        checkBox.setOnCheckedChangeListener { _, isChecked ->
            product.isMarked = isChecked
            updateCheckedState(title)
            checkAction.invoke(isChecked)
        }
        // Tapping the row goes through the checkbox, so its listener does the update and the
        // reporting.
        itemView.setOnClickListener { checkBox.toggle() }

        if (product.hasRecommendations()) recommendationsButton.show() else recommendationsButton.hide()
        // The click listener is set even when the button is hidden.
        recommendationsButton.setOnClickListener { recommendationsAction.invoke(product) }
        itemView.findViewById<ImageView>(R.id.bn_delete_product).setOnClickListener {
            deleteAction.invoke(product)
        }
        // INVISIBLE keeps the divider's space, so rows keep the same height with or without it.
        itemView.findViewById<View>(R.id.divider).visibility = if (drawDivider) View.VISIBLE else View.INVISIBLE
    }

    private fun updateCheckedState(title: TextView) {
        if (product.isMarked == true) {
            // The strike-through bit is added with "or", so the other paint flags stay as they
            // were.
            title.paintFlags = title.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            title.setTextColor(ContextCompat.getColor(title.context, R.color.gray_text_color))
        } else {
            // Only the strike-through bit is cleared, using "and" with its inverse, so the other
            // paint flags stay set.
            title.paintFlags = title.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            title.setTextColor(ContextCompat.getColor(title.context, R.color.colorBlack))
        }
    }
}
