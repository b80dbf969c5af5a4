/*
 * Renders the favorites screen of products and articles as a passive view that forwards every user
 * action to FavoritesPresenter and draws whatever state the presenter pushes back through the
 * IFavoritesView callbacks. Views are wired once in onViewCreated: the two tabs, both lists, the
 * clickable login hint and the navigation buttons. Tab switching runs in both directions: a user
 * tap reaches presenter.tabSelected, and the presenter can call setTab to select a tab in code.
 * After a product is added to a shopping list, a balloon anchored to anchor_view offers
 * navigation, or a bottom sheet lets the user pick another list.
 */
package veltador.roskachestvo.presentation.favorites_flow.favorites.view

import android.graphics.Rect
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout
import com.skydoves.balloon.ArrowOrientation
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.BalloonAnimation

import me.saket.bettermovementmethod.BetterLinkMovementMethod

import moxy.ktx.moxyPresenter

import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.ArticleLightModel
import veltador.roskachestvo.model.network.responses.ProductLightModel
import veltador.roskachestvo.model.network.responses.shoplist.ShoppingListItemResponse
import veltador.roskachestvo.model.shoplist.ChangeShoplistItem
import veltador.roskachestvo.presentation.base.view.BaseFlowFragment
import veltador.roskachestvo.presentation.base.view.BaseFragment
import veltador.roskachestvo.presentation.favorites_flow.favorites.mvp.FavoritesPresenter
import veltador.roskachestvo.presentation.favorites_flow.favorites.mvp.IFavoritesView
import veltador.roskachestvo.presentation.favorites_flow.favorites.view.adapter.ChangeShoplistAdapter
import veltador.roskachestvo.presentation.favorites_flow.favorites.view.adapter.FavoritesCategoryAdapter
import veltador.roskachestvo.presentation.search_flow.search_complete.view.adapter.ArticleSearchAdapter
import veltador.roskachestvo.utils.hide
import veltador.roskachestvo.utils.setFont
import veltador.roskachestvo.utils.setTextColorById
import veltador.roskachestvo.utils.show

/**
 * Holds no screen state of its own: the presenter decides which pane, list or message is visible,
 * and these methods only toggle visibility and fill adapters.
 */
class FavoritesFragment : BaseFragment(R.layout.fragment_favorites), IFavoritesView {


    /**
     * Built through Moxy's moxyPresenter delegate from the factory lambda; every click handler
     * below reaches the presenter through this property.
     */
    val presenter by moxyPresenter { FavoritesPresenter() }

    /**
     * Forwards the two item callbacks unchanged: a tap on a product card goes to productClicked,
     * and a tap on its add-to-list control goes to addToShoplistClicked.
     */
    private val categoriesAdapter by laziest {
        FavoritesCategoryAdapter(
            { presenter.productClicked(it) },
            { presenter.addToShoplistClicked(it) }
        )
    }

    /**
     * Attached to the clickable part of the login hint in initHint; a tap on that substring calls
     * registrationClicked.
     */
    private val span: ClickableSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            presenter.registrationClicked()
        }

        // Drops the default link underline and uses the accent color; requireContext here means
        // the text must only be drawn while the fragment is attached.
        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
            ds.color = ContextCompat.getColor(requireContext(), R.color.colorAccent)
        }
    }

    private val articleAdapter by laziest {
        ArticleSearchAdapter {
            presenter.articleClicked(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    /**
     * Notifies the presenter each time the screen becomes visible again, not only on first
     * creation.
     */
    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    /**
     * The back decision belongs entirely to the presenter, and its Boolean is returned unchanged
     * to BaseFragment.
     */
    override fun onBackPressed(): Boolean {
        return presenter.back()
    }


    /**
     * Swaps the whole main_content block for the loading overlay, so the tabs and lists are hidden
     * while loading is true.
     */
    override fun showLoading(loading: Boolean) {
        if (loading) {
            requireView().findViewById<LinearLayout>(R.id.main_content).hide()
            requireView().findViewById<FrameLayout>(R.id.loading_container).show()
        } else {
            requireView().findViewById<LinearLayout>(R.id.main_content).show()
            requireView().findViewById<FrameLayout>(R.id.loading_container).hide()
        }
    }

    /**
     * Besides filling the list, this also hides the articles pane, so delivering products switches
     * the visible pane to products whatever tab state the layout had.
     */
    override fun setFavoritesProducts(categories: Map<String, List<ProductLightModel>>) {
        requireView().findViewById<LinearLayout>(R.id.empty_products_container)?.hide()
        requireView().findViewById<RecyclerView>(R.id.rv_products_categories)?.show()
        requireView().findViewById<FrameLayout>(R.id.products_favorites_container)?.show()
        requireView().findViewById<FrameLayout>(R.id.articles_favorites_container)?.hide()
        // Flattens the map into (category name, products) pairs in the map's own iteration order,
        // which becomes the section order on screen.
        val items = categories.map { it.key to it.value }
        categoriesAdapter.setItems(items)
    }

    /**
     * Mirror of setFavoritesProducts: it hides the products pane and the empty-articles
     * placeholder before filling the articles grid.
     */
    override fun setFavoritesArticles(articles: List<ArticleLightModel>) {
        requireView().findViewById<LinearLayout>(R.id.empty_articles_container)?.hide()
        requireView().findViewById<RecyclerView>(R.id.articles_recycler_view)?.show()
        requireView().findViewById<FrameLayout>(R.id.products_favorites_container)?.hide()
        requireView().findViewById<FrameLayout>(R.id.articles_favorites_container)?.show()
        articleAdapter.setItems(articles)
    }


    /**
     * Selecting a tab fires the listener from initTabLayout, which calls presenter.tabSelected; if
     * the tab is already selected, only the empty onTabReselected runs, and an out-of-range
     * position gives null, so nothing happens.
     */
    override fun setTab(position: Int) {
        requireView().findViewById<TabLayout>(R.id.favorites_tab_layout).getTabAt(position)?.select()

    }


    /**
     * The hint TextView is shown when visible is true and hidden when it is false.
     */
    override fun setHintVisibility(visible: Boolean) {
        if (visible) {
            requireView().findViewById<TextView>(R.id.login_hint_text_view).show()
        } else {
            requireView().findViewById<TextView>(R.id.login_hint_text_view).hide()
        }
    }

    /**
     * Shows the articles pane with its empty placeholder in place of the grid; showEmptyProducts
     * does the same for the products pane.
     */
    override fun showEmptyArticles() {
        requireView().findViewById<FrameLayout>(R.id.products_favorites_container)?.hide()
        requireView().findViewById<FrameLayout>(R.id.articles_favorites_container)?.show()
        requireView().findViewById<RecyclerView>(R.id.articles_recycler_view)?.hide()
        requireView().findViewById<LinearLayout>(R.id.empty_articles_container)?.show()

    }


    override fun showEmptyProducts() {
        requireView().findViewById<FrameLayout>(R.id.products_favorites_container)?.show()
        requireView().findViewById<FrameLayout>(R.id.articles_favorites_container)?.hide()
        requireView().findViewById<RecyclerView>(R.id.rv_products_categories)?.hide()
        requireView().findViewById<LinearLayout>(R.id.empty_products_container)?.show()
    }

    /**
     * initTabLayout and initRecyclerView run before any presenter callback can fill the lists,
     * because the adapters are attached here.
     */
    private fun initViews() {
        initTabLayout()
        initRecyclerView()
        initHint()
        initNavigationButtons()
    }

    /**
     * Both tabs are added before the selection listener is registered, so the initial selection of
     * the products tab does not reach presenter.tabSelected and is styled by hand below.
     */
    private fun initTabLayout() {

        requireView().findViewById<TabLayout>(R.id.favorites_tab_layout)
            .addTab(requireView().findViewById<TabLayout>(R.id.favorites_tab_layout).newTab(), TAB_PRODUCTS_POSITION, true)
        requireView().findViewById<TabLayout>(R.id.favorites_tab_layout)
            .addTab(requireView().findViewById<TabLayout>(R.id.favorites_tab_layout).newTab(), TAB_ARTICLES_POSITION, false)
        val tabProducts = requireView().findViewById<TabLayout>(R.id.favorites_tab_layout).getTabAt(TAB_PRODUCTS_POSITION)
        val tabArticles = requireView().findViewById<TabLayout>(R.id.favorites_tab_layout).getTabAt(TAB_ARTICLES_POSITION)
        // The inflated tab layout must have a TextView as its root, because the code below casts
        // customView to TextView for the title, font and color.
        val searchTabProducts = LayoutInflater.from(context).inflate(R.layout.view_search_tab, null, false)
        val searchTabArticles = LayoutInflater.from(context).inflate(R.layout.view_search_tab, null, false)
        searchTabProducts.layoutParams = TableLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        searchTabArticles.layoutParams = TableLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        // Same horizontal padding on both sides of each tab, with no vertical padding.
        searchTabProducts.setPadding(
            resources.getDimension(R.dimen.tab_horizontal_padding).toInt(),
            0,
            resources.getDimension(R.dimen.tab_horizontal_padding).toInt(),
            0
        )
        searchTabArticles.setPadding(
            resources.getDimension(R.dimen.tab_horizontal_padding).toInt(),
            0,
            resources.getDimension(R.dimen.tab_horizontal_padding).toInt(),
            0
        )
        // The products tab gets the bold black style directly, because addTab selected it before
        // any listener existed to apply that style.
        tabProducts?.customView = searchTabProducts
        tabArticles?.customView = searchTabArticles

        (tabProducts?.customView as TextView).setText(R.string.goods)

        (tabArticles?.customView as TextView).setText(R.string.articles)

        (tabProducts.customView as TextView).setFont(R.font.roboto_bold)
        (tabProducts.customView as TextView).setTextColorById(android.R.color.black)

        // The presenter is told only about tabs whose custom view is a TextView, and the new
        // position (0 or 1 from the constants) is passed as is.
        requireView().findViewById<TabLayout>(R.id.favorites_tab_layout)
            .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab?) {
                }

                // Returns the tab that is losing selection to the regular font and gray color, so
                // exactly one tab looks bold at a time.
                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    when {
                        tab?.customView is TextView -> {
                            val textView = tab.customView as TextView
                            textView.setFont(R.font.roboto)
                            textView.setTextColorById(R.color.gray_text_color)
                        }
                    }

                }

                override fun onTabSelected(tab: TabLayout.Tab?) {
                    when {
                        tab?.customView is TextView -> {
                            presenter.tabSelected(tab.position)
                            val textView = tab.customView as TextView
                            textView.setFont(R.font.roboto_bold)
                            textView.setTextColorById(android.R.color.black)
                        }
                    }
                }
            })
    }

    /**
     * Both the message and the action button depend on the flags: authorized with one list, or not
     * authorized, shows "go to list" and navigates through the parent flow; authorized with
     * several lists shows "change list" and calls changeListClicked.
     */
    override fun showAddingToShoplistSuccess(
        firstShoppingList: ShoppingListItemResponse?,
        isAuthorized: Boolean,
        isOneShoppingList: Boolean
    ) {
        // Width ratio 1.0 spans the full width and the arrow sits at 70% of the balloon's width,
        // pointing down at the anchor; tapping outside dismisses it.
        val balloon = Balloon.Builder(requireContext())
            .setLayout(R.layout.balloon_favorite)
            .setArrowSize(10)
            .setArrowDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_notification_pointer_new))
            .setArrowOrientation(ArrowOrientation.BOTTOM)
            .setWidthRatio(1.0f)
            .setArrowPosition(0.7f)
            .setHeight(140)
            .setCornerRadius(10f)
            .setTextColorResource(R.color.colorWhite)
            .setBalloonAnimation(BalloonAnimation.OVERSHOOT)
            .apply { setLifecycleOwner(lifecycleOwner) }
            .setDismissWhenTouchOutside(true)
            .build()

        val titleTextView = balloon.getContentView().findViewById<TextView>(R.id.balloon_text)
        val cancelImageView = balloon.getContentView().findViewById<ImageView>(R.id.balloon_cancel_btn)
        val goToListTextView = balloon.getContentView().findViewById<TextView>(R.id.balloon_action_btn)
        // firstShoppingList must be non-null here, since its name fills the message and the
        // non-null assertion throws otherwise.
        titleTextView.text = getString(R.string.product_added_to_shopping_list, firstShoppingList!!.name)
        cancelImageView.setOnClickListener {
            balloon.dismiss()
        }


        // Every action branch dismisses the balloon after acting, so it never stays above the next
        // screen or the list picker.
        if (isAuthorized) {
            if (isOneShoppingList) {
                goToListTextView.setText(R.string.go_to_list)
                goToListTextView.setOnClickListener {
                    (parentFragment as? BaseFlowFragment)?.navigateToShopList()
                    balloon.dismiss()
                }

            } else {
                goToListTextView.setText(R.string.change_list)
                goToListTextView.setOnClickListener {
                    presenter.changeListClicked()
                    balloon.dismiss()
                }

            }

        } else {
            goToListTextView.setText(R.string.go_to_list)
            goToListTextView.setOnClickListener {
                // goto list
                (parentFragment as? BaseFlowFragment)?.navigateToShopList()
                balloon.dismiss()
            }
        }


        // Shown below anchor_view, which must exist in the fragment layout.
        balloon.showAlignBottom(requireView().findViewById<View>(R.id.anchor_view))
    }

    /**
     * Builds a new dialog and adapter on each call; choosing a list first dismisses the sheet,
     * then reports the choice through shoplistChanged.
     */
    override fun showChooseListBottomSheet(shoppingLists: ArrayList<ShoppingListItemResponse>) {
        val bottomSheetView = layoutInflater.inflate(R.layout.bottom_sheet_choose_shoplist, null)
        val bottomSheetDialog = BottomSheetDialog(
            requireContext(),
            R.style.TopRoundedCornersDialogStyle
        )

        val adapter = ChangeShoplistAdapter {
            bottomSheetDialog.dismiss()
            presenter.shoplistChanged(it)
        }
        // Each response needs a non-null id and name, or the assertions throw; the list must be
        // non-empty, since items[0] is marked as the checked one.
        val items = shoppingLists.map { ChangeShoplistItem(it.id!!, it.name!!, false) }
        items[0].isChecked = true
        adapter.setItems(items)

        bottomSheetView.findViewById<RecyclerView>(R.id.recycler_view)
            .layoutManager = LinearLayoutManager(bottomSheetDialog.context)
        bottomSheetView.findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter

        bottomSheetDialog.setContentView(bottomSheetView)
        bottomSheetDialog.show()
    }

    /**
     * Uses the same balloon setup as the adding case, but the only action is going to the list.
     */
    override fun showChangingShopListSuccess(title: String) {

        val balloon = Balloon.Builder(requireContext())
            .setLayout(R.layout.balloon_favorite)
            .setArrowSize(10)
            .setArrowDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_notification_pointer_new))
            .setWidthRatio(1.0f)
            .setArrowPosition(0.7f)
            .setArrowOrientation(ArrowOrientation.BOTTOM)

            .setHeight(140)
            .setCornerRadius(10f)
            .setTextColorResource(R.color.colorWhite)
            .setBalloonAnimation(BalloonAnimation.OVERSHOOT)
            .apply { setLifecycleOwner(lifecycleOwner) }
            .setDismissWhenTouchOutside(true)
            .build()

        val titleTextView = balloon.getContentView().findViewById<TextView>(R.id.balloon_text)
        val cancelImageView = balloon.getContentView().findViewById<ImageView>(R.id.balloon_cancel_btn)
        val goToListTextView = balloon.getContentView().findViewById<TextView>(R.id.balloon_action_btn)
        titleTextView.text = getString(R.string.product_moved_to_shopping_list, title)
        cancelImageView.setOnClickListener {
            balloon.dismiss()
        }
        goToListTextView.setText(R.string.go_to_list)
        // The parent fragment must be a BaseFlowFragment when this is tapped, since the hard cast
        // throws on a missing or different parent.
        goToListTextView.setOnClickListener {
            (parentFragment!! as BaseFlowFragment).navigateToShopList()
            balloon.dismiss()
        }

        balloon.showAlignBottom(requireView().findViewById<View>(R.id.anchor_view))
    }

    /**
     * Does nothing when the parent is not a BaseFlowFragment.
     */
    override fun navigateToMain() {
        val flow = parentFragment as? BaseFlowFragment
        flow?.navigateToCatalog()
    }

    /**
     * Products use a single-column vertical list, while articles use a two-column grid spaced by
     * DividerItemDecoration.
     */
    private fun initRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.rv_products_categories).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rv_products_categories).adapter = categoriesAdapter
        requireView().findViewById<RecyclerView>(R.id.articles_recycler_view).addItemDecoration(DividerItemDecoration())
        requireView().findViewById<RecyclerView>(R.id.articles_recycler_view).layoutManager =
            GridLayoutManager(context, 2)
        requireView().findViewById<RecyclerView>(R.id.articles_recycler_view).adapter = articleAdapter
    }

    /**
     * Turns part of the hint text into a link; for a full text "abc xyz" and a link text "xyz",
     * startIndex is 4 and stopIndex is 7.
     */
    private fun initHint() {
        val completeString = getString(R.string.favorites_login_hint)
        val stringToClick = getString(R.string.favorites_login_hint_span)

        // indexOf gives -1 when the link text is not inside the full text, and setSpan then
        // rejects the negative start, so both strings must match.
        val startIndex = completeString.indexOf(stringToClick)
        val stopIndex = startIndex + stringToClick.length

        val styledText = SpannableStringBuilder(completeString)
        styledText.setSpan(span, startIndex, stopIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        requireView().findViewById<TextView>(R.id.login_hint_text_view).text = styledText
        // Without a link movement method the TextView would not pass taps to the ClickableSpan.
        requireView().findViewById<TextView>(R.id.login_hint_text_view).movementMethod =
            BetterLinkMovementMethod.getInstance()
    }

    /**
     * Safe calls skip a button that the layout does not contain.
     */
    private fun initNavigationButtons() {
        requireView().findViewById<TextView>(R.id.go_to_search)?.setOnClickListener {
            presenter.onSearchClick()
        }

        requireView().findViewById<TextView>(R.id.go_to_catalog)?.setOnClickListener {
            presenter.goToCatalogClicked()
        }
    }

    // Spacing for the two-column articles grid
    inner class DividerItemDecoration : RecyclerView.ItemDecoration() {
        /**
         * Even adapter positions are the left column: full left margin, half right; odd positions
         * get the reverse, so with a 16px margin the outer edges get 16 and the gap between
         * columns gets 8+8=16.
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            // A view with no adapter position gives -1, whose remainder is -1, so it falls to the
            // right-column branch.
            if (parent.getChildAdapterPosition(view).rem(2) == 0) {
                outRect.apply {
                    top = resources.getDimension(R.dimen.default_margin).toInt()
                    left = resources.getDimension(R.dimen.default_margin).toInt()
                    right = (resources.getDimension(R.dimen.default_margin).toInt()) / 2
                }
            } else {
                outRect.apply {
                    top = resources.getDimension(R.dimen.default_margin).toInt()
                    right = resources.getDimension(R.dimen.default_margin).toInt()
                    left = (resources.getDimension(R.dimen.default_margin).toInt()) / 2
                }
            }
        }
    }

    /**
     * Positions used both when adding the tabs and by setTab and tabSelected: products first,
     * articles second.
     */
    companion object {
        private const val TAB_PRODUCTS_POSITION = 0;
        private const val TAB_ARTICLES_POSITION = 1;
    }

}
