/*
 * Draws one category row: a title, an icon loaded through Glide, an arrow and a three-column grid
 * of subcategories that is visible only while the model is opened. onBind wires the row tap and
 * content first, then attaches the nested SubcategoryAdapter and fills it, and last sets arrow and
 * container visibility from opened. The nested adapter belongs to the holder, so a recycled holder
 * reuses it for each category it shows.
 */
package veltador.roskachestvo.presentation.home_flow.home.view.viewholder

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import kotlinx.android.synthetic.main.item_category.view.*
import veltador.roskachestvo.R
import veltador.roskachestvo.model.catalog.CategoryModel
import veltador.roskachestvo.model.catalog.SubcategoryModel
import veltador.roskachestvo.presentation.base.view.viewholder.BaseGlideViewHolder
import veltador.roskachestvo.presentation.home_flow.home.view.adapter.SubcategoryAdapter
import veltador.roskachestvo.utils.hide
import veltador.roskachestvo.utils.show

class CategoriesViewHolder(
    itemView: View,
    private val categoryListener: (CategoryModel) -> Unit,
    private val subcategoryListener: (SubcategoryModel) -> Unit
) : BaseGlideViewHolder(itemView) {

    companion object {
        private const val SPAN_COUNT = 3
    }

    /**
     * Created on first use and kept for the holder's lifetime.
     */
    private val adapter: SubcategoryAdapter by lazy {
        SubcategoryAdapter(subcategoryListener)
    }

    fun onBind(model: CategoryModel) {
        itemView.setOnClickListener { categoryListener(model) }
        containerView.title_text_view.text = model.title
        glide.load(model.icon).into(containerView.icon_image_view)
        initRecyclerView(model)
        initSubcategories(model)
    }

    private fun initRecyclerView(model: CategoryModel) {
        // A new GridLayoutManager with three cells per row is set on every bind.
        containerView.subcategories_recycler_view.layoutManager = GridLayoutManager(itemView.context, SPAN_COUNT)
        containerView.subcategories_recycler_view.adapter = adapter
        // A null or empty list leaves the adapter's earlier items in place; they stay unseen
        // because the grid is hidden then, by the loading state or the collapsed container.
        model.subcategories?.takeIf { it.isNotEmpty() }?.let {
            adapter.clearAddItems(it)
        }
    }

    private fun initSubcategories(model: CategoryModel) {
        if (model.opened) {
            containerView.arrow_image_view.setImageResource(R.drawable.ic_arrow_up)
            containerView.subcategories_container.show()
            // An opened category with no subcategories shows the loading container in place of the
            // grid.
            if (model.subcategories.isNullOrEmpty()) {
                containerView.loading_subcategories_container.show()
                containerView.subcategories_recycler_view.hide()
            } else {
                containerView.subcategories_recycler_view.show()
                containerView.loading_subcategories_container.hide()
            }
        } else {
            containerView.arrow_image_view.setImageResource(R.drawable.ic_arrow_down)
            containerView.subcategories_container.hide()
        }
    }
}
