/*
 * Drives a shopping-list screen for a Moxy presenter. The presenter calls the IShopListView
 * methods here to fill the list, switch between the list, empty and loading states, and open
 * bottom sheets, dialogs, a guide overlay and a balloon. Each user action in those views goes
 * straight back to the presenter, so this class keeps almost no logic of its own. onViewCreated
 * must run initViews before any list update, because editMenuItem is only assigned there. The
 * flags isFabVisible and showingRecommendationsGuide let the add button and the guide overlay take
 * turns without losing the button's state.
 */
package veltador.roskachestvo.presentation.shoplist_flow.shoplist.view

import android.graphics.Rect
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ShareCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.BalloonAnimation
import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import kotlinx.android.synthetic.main.bottom_sheet_edit_shop_list.view.*
import kotlinx.android.synthetic.main.bottom_sheet_recommendations.view.*
import kotlinx.android.synthetic.main.bottom_sheet_shoplist_registration.view.*
import kotlinx.android.synthetic.main.fragment_shoplist.*
import moxy.ktx.moxyPresenter
import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.ProductLightModel
import veltador.roskachestvo.model.network.responses.ProductRecommendationsListModel
import veltador.roskachestvo.model.network.responses.shoplist.ShoppingListItemResponse
import veltador.roskachestvo.presentation.base.view.BaseFragment
import veltador.roskachestvo.presentation.home_flow.article.view.adapter.tip.ArticleTipItemAdapter
import veltador.roskachestvo.presentation.shoplist_flow.ShopListFlowFragment
import veltador.roskachestvo.presentation.shoplist_flow.shoplist.mvp.IShopListView
import veltador.roskachestvo.presentation.shoplist_flow.shoplist.mvp.ShopListPresenter
import veltador.roskachestvo.presentation.shoplist_flow.shoplist.view.adapter.ShopListRecommendationsProductAdapter
import veltador.roskachestvo.presentation.shoplist_flow.shoplist.view.viewholder.ShopListExpandableGroup
import veltador.roskachestvo.utils.KeyboardUtils
import veltador.roskachestvo.utils.hide
import veltador.roskachestvo.utils.show

class ShopListFragment : BaseFragment(R.layout.fragment_shoplist), IShopListView {

    /**
     * Moxy creates the presenter once and keeps it across view recreation, so the presenter holds
     * the screen state and this fragment only renders it.
     */
    internal val presenter by moxyPresenter { ShopListPresenter() }

    /**
     * Assigned in initToolbarMenu; setShopListItems and showEmptyShoplist throw if the presenter
     * calls them before onViewCreated.
     */
    private lateinit var editMenuItem: MenuItem
    /**
     * Remembers whether the add button should show, so the guide can hide it and restore it later.
     */
    private var isFabVisible = false
    /**
     * While true, setFabShow keeps the add button hidden even when the presenter asks to show it.
     */
    private var showingRecommendationsGuide = false

    private val shoplistAdapter by laziest { GroupAdapter<GroupieViewHolder>() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    override fun onBackPressed(): Boolean {
        // Delegates back handling to the presenter; the Boolean it returns is passed on unchanged.
        return presenter.back()
    }

    override fun setShopListItems(items: List<Group>) {
        editMenuItem.isVisible = true
        empty_shoplist_container?.hide()
        rv_shop_list?.show()
        shoplistAdapter.apply {
            // Replaces the whole content instead of diffing, so every group is rebound on each
            // update.
            clear()
            addAll(items)
        }
        // Scroll offset taken from the bottom of the last expanded group
        var positionToScroll = 0
        // The loop overwrites positionToScroll on each match, so the last expanded group wins. For
        // example, if groups 1 and 3 are expanded, the bottom of child 3 is used. If that child is
        // not currently laid out, getChildAt gives null and the value becomes 0.
        items.forEachIndexed { index, group ->
            if (group is ShopListExpandableGroup && group.shopListItem.expanded) {
                positionToScroll =
                    rv_shop_list.getChildAt(index)?.bottom ?: 0
            }
        }
        if (positionToScroll != 0) {
            // Posting defers the scroll until after the pending layout pass for the newly added
            // items.
            rv_shop_list.post {
                rv_shop_list.scrollTo(0, positionToScroll)
            }
        }
    }

    override fun setFabShow(show: Boolean) {
        isFabVisible = show
        // An explicit request to show is still suppressed while the recommendations guide is on
        // screen.
        if (show && !showingRecommendationsGuide) fab_add_item_in_shoplist?.show() else fab_add_item_in_shoplist?.hide()
    }

    override fun onStart() {
        super.onStart()
        presenter.onStart()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun hideKeyboard() {
        KeyboardUtils.hideKeyboard(requireActivity())
    }

    override fun scrollToPosition(targetIndex: Int) {
        rv_shop_list?.scrollToPosition(targetIndex)
    }

    override fun showNeedRegistrationDialog() {
        BottomSheetDialog(requireContext(), R.style.TopRoundedCornersDialogStyle).apply {
            val bottomSheetView =
                this@ShopListFragment.layoutInflater.inflate(
                    R.layout.bottom_sheet_shoplist_registration,
                    null
                )
            // The sheet closes only after the presenter has handled the click.
            bottomSheetView.register_button.setOnClickListener {
                presenter.onRegisterClick()
                dismiss()
            }
            setContentView(bottomSheetView)
            show()
        }
    }

    override fun showRecommendationsGuide() {
        showingRecommendationsGuide= true
        // Disabling the list, hiding the add button and the parent's bottom bar leaves the agree
        // button as the only way out of the guide.
        rv_shop_list.isEnabled = false
        shoplist_guide.show()
        // Returning true consumes every touch on the overlay, so nothing underneath reacts.
        shoplist_guide.setOnTouchListener { v, _ ->
            v.performClick()
            true
        }
        // Overwrites the presenter's last request with the button's real visibility, so the agree
        // button restores exactly what was on screen.
        isFabVisible = fab_add_item_in_shoplist.isVisible
        fab_add_item_in_shoplist.hide()
        (parentFragment as ShopListFlowFragment).setBottomBarVisible(false)
        agree_button.setOnClickListener {
            rv_shop_list.isEnabled = true
            if (isFabVisible) {
                fab_add_item_in_shoplist.show()
            }
            // Clearing the flag lets later setFabShow calls show the button again.
            showingRecommendationsGuide = false
            (parentFragment as ShopListFlowFragment).setBottomBarVisible(true)
            shoplist_guide.hide()
        }
    }

    override fun showEmptyShoplist() {
        // Hiding the edit item prevents edit mode on a list with no entries.
        editMenuItem.isVisible = false
        shoplistAdapter.clear()
        fab_add_item_in_shoplist?.hide()
        rv_shop_list?.hide()
        empty_shoplist_container?.show()
    }

    override fun showLoading(loading: Boolean) {
        if (loading) {
            loading_container?.show()
        } else {
            loading_container?.hide()
        }
    }

    override fun showEditBottomSheet(shopList: ShoppingListItemResponse) {
        val bottomSheet = BottomSheetDialog(requireContext())
        val view = layoutInflater.inflate(R.layout.bottom_sheet_edit_shop_list, null)
        view.findViewById<LinearLayout>(R.id.invite_button).setOnClickListener {
            bottomSheet.dismiss()
            presenter.inviteClicked(shopList)
        }
        view.findViewById<LinearLayout>(R.id.share_button).setOnClickListener {
            bottomSheet.dismiss()
            presenter.shareClicked(shopList)
        }
        view.findViewById<LinearLayout>(R.id.rename_button).setOnClickListener {
            // Turns off the collapse animation so the sheet is gone before the presenter starts
            // the rename.
            bottomSheet.setDismissWithAnimation(false)
            bottomSheet.dismiss()
            presenter.renameClicked(shopList)
        }
        view.findViewById<LinearLayout>(R.id.delete_button).setOnClickListener {
            bottomSheet.dismiss()
            presenter.deleteClicked(shopList)
        }
        // Users whose role is "guest" get every action except delete.
        if (shopList.userRole == "guest") {
            view.delete_button.hide()
        }
        bottomSheet.setContentView(view)
        bottomSheet.show()
    }

    override fun showDeleteShopListDialog() {
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.delete_shoplist_dialog_text)
            .setPositiveButton(R.string.delete_title) { _, _ ->
                presenter.deleteConfirmed()
            }
            .setNegativeButton(R.string.cancel) { _, _ ->
            }
            .show()
    }

    override fun shareShopList(text: String) {
        // Opens the system chooser with the text as plain text; the presenter builds the text.
        ShareCompat.IntentBuilder.from(requireActivity())
            .setText(text)
            .setType("text/plain")
            .startChooser()
    }

    override fun setRecommendations(
        product: ProductLightModel,
        recommendations: ProductRecommendationsListModel
    ) {
        val bottomSheet = BottomSheetDialog(requireContext())
        val view = layoutInflater.inflate(R.layout.bottom_sheet_recommendations, null)

        view.findViewById<TextView>(R.id.all_recommendations_button).setOnClickListener {
            bottomSheet.dismiss()
            presenter.allRecommendationsClicked(product)
        }
        view.findViewById<TextView>(R.id.all_bad_products_button).setOnClickListener {
            bottomSheet.dismiss()
            presenter.allBadProductsClicked(product)
        }
        view.findViewById<TextView>(R.id.all_articles_button).setOnClickListener {
            bottomSheet.dismiss()
            presenter.allArticlesClicked(product)
        }


        // Both product rows use the same click action: close the sheet, then open the chosen
        // product.
        val recommendationsAdapter = ShopListRecommendationsProductAdapter {
            bottomSheet.dismiss()
            presenter.recommendationProductClicked(it)
        }
        val badProductsAdapter = ShopListRecommendationsProductAdapter {
            bottomSheet.dismiss()
            presenter.recommendationProductClicked(it)
        }


        val recommendationsLayoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        val badProductsLayoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)


        view.recommendations_recycler_view.adapter = recommendationsAdapter
        view.recommendations_recycler_view.layoutManager = recommendationsLayoutManager

        view.bad_products_recycler_view.adapter = badProductsAdapter
        view.bad_products_recycler_view.layoutManager = badProductsLayoutManager

        recommendationsAdapter.setItems(recommendations.goodQualityProducts)
        badProductsAdapter.setItems(recommendations.badQualityProducts)

        val articlesAdapter = ArticleTipItemAdapter {
            bottomSheet.dismiss()
            presenter.articleClicked(it)
        }
        val articlesLayoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)

        view.articles_recycler_view.adapter = articlesAdapter
        view.articles_recycler_view.layoutManager = articlesLayoutManager
        // A new decoration is added on each call, but it goes onto a freshly inflated view, so
        // decorations do not pile up.
        view.articles_recycler_view.addItemDecoration(DividerItemDecoration())
        articlesAdapter.setItems(recommendations.articles)

        // An empty section is hidden as a whole, header included, rather than shown as an empty
        // row.
        if (recommendations.articles.isEmpty()) {
            view.articles_container.hide()
        }
        if (recommendations.goodQualityProducts.isEmpty()) {
            view.recommendations_container.hide()
        }
        if (recommendations.badQualityProducts.isEmpty()) {
            view.bad_products_container.hide()
        }

        view.findViewById<TextView>(R.id.tv_recommendations_title).text =
            getString(R.string.recommendations_title, product.title)

        bottomSheet.setContentView(view)
        // Forces the sheet fully open when it appears, instead of stopping at its collapsed
        // height. The inner bottomSheet shadows the dialog of the same name and refers to the
        // sheet's container view.
        bottomSheet.setOnShowListener { dialog ->
            val d = dialog as BottomSheetDialog
            val bottomSheet =
                d.findViewById<FrameLayout>(R.id.design_bottom_sheet)!!
            (BottomSheetBehavior.from(bottomSheet)).state = BottomSheetBehavior.STATE_EXPANDED
        }
        bottomSheet.show()
    }

    override fun showDeleteCompletedBalloon(name: String) {
        val balloon = Balloon.Builder(requireContext()).apply {
            setLayout(R.layout.balloon_shop_list_left)
            setArrowVisible(false)
            setWidthRatio(1.0f)
            setHeight(140)
            setCornerRadius(10f)
            setTextColorResource(R.color.colorWhite)
            setBalloonAnimation(BalloonAnimation.OVERSHOOT)
            // Binding to the lifecycle owner lets the balloon be dismissed with the fragment.
            setLifecycleOwner(lifecycleOwner)
            setDismissWhenTouchOutside(true)
        }.build()

        val text = balloon.getContentView().findViewById<TextView>(R.id.label)
        val closeButton = balloon.getContentView().findViewById<ImageView>(R.id.close_button)
        val okButton = balloon.getContentView().findViewById<TextView>(R.id.confirm_button)

        // The range 0..20 is inclusive, so a 25-character name keeps its first 21 characters plus
        // "...". A name of exactly 20 characters is shown unchanged.
        text.text = getString(
            R.string.shoplist_successfully_deleted,
            if (name.length > 20) name.substring(0..20) + "..." else name
        )
        okButton.text = getString(R.string.agree)

        closeButton.setOnClickListener {
            balloon.dismiss()
        }
        okButton.setOnClickListener {
            balloon.dismiss()
        }
        val snackbarAnchorView =
            requireView().findViewById<View>(R.id.anchor_view)
        // The balloon is positioned against anchor_view, so the layout must contain that view.
        balloon.show(snackbarAnchorView)
    }

    private fun initViews() {
        initFab()
        initShoplist()
        initToolbarMenu()
        // The safe call skips the listener when the layout has no create_shoplist view.
        requireView().findViewById<TextView>(R.id.create_shoplist)?.setOnClickListener {
            presenter.createListClicked()
        }
    }

    private fun initToolbarMenu() {
        editMenuItem = requireView().findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.item_edit)
        // Each click flips the checked state and swaps the icon between check and edit. The
        // presenter is told on both flips and tracks edit mode itself.
        editMenuItem.setOnMenuItemClickListener {
            KeyboardUtils.hideKeyboard(requireActivity())
            if (!it.isChecked) {
                editMenuItem.setIcon(R.drawable.ic_check)
                it.isChecked = true
            } else {
                editMenuItem.setIcon(R.drawable.ic_edit_shoplist)
                it.isChecked = false
            }
            presenter.editListClicked()
            true
        }
    }

    private fun initFab() {
        // The add button starts hidden until the presenter calls setFabShow.
        fab_add_item_in_shoplist?.hide()
        fab_add_item_in_shoplist?.setOnClickListener {
            presenter.onAddProductClick()
        }
    }

    private fun initShoplist() {
        // Groupie uses an item's layout as its view type by default. A limit of 0 stops the shared
        // pool from keeping product, rename and expandable-title holders, so these rows are not
        // handed over with stale bindings.
        rv_shop_list?.recycledViewPool?.setMaxRecycledViews(
            R.layout.item_shoplist_product,
            0
        )
        rv_shop_list?.recycledViewPool?.setMaxRecycledViews(
            R.layout.item_shoplist_rename,
            0
        )
        rv_shop_list?.recycledViewPool?.setMaxRecycledViews(
            R.layout.item_shoplist_title_expandable,
            0
        )
        rv_shop_list?.adapter = shoplistAdapter
        rv_shop_list?.layoutManager = LinearLayoutManager(requireContext())

        shoplistAdapter.setOnItemClickListener { item, _ ->
            presenter.onAdapterItemClick(item)
        }
    }

    /**
     * Walks the tree depth-first and applies the same enabled flag to the view and every
     * descendant.
     */
    private fun setViewAndChildrenEnabled(view: View, enabled: Boolean) {
        view.isEnabled = enabled
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val child: View = view.getChildAt(i)
                setViewAndChildrenEnabled(child, enabled)
            }
        }
    }

    inner class DividerItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            // Only the first item gets a left inset, while every item gets a right inset. The row
            // therefore starts and ends with one default_margin, and items are separated by one
            // margin, not two.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left =
                    this@ShopListFragment.resources.getDimension(R.dimen.default_margin).toInt()
            }
            outRect.right =
                this@ShopListFragment.resources.getDimension(R.dimen.default_margin).toInt()

        }
    }
}
