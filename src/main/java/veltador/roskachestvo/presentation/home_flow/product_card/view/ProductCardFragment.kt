/*
 * Shows one product's card and passes every user action to ProductCardPresenter, which calls back
 * through the IProductCardView methods. When setProduct arrives, ProductCardAdapter is used only
 * as a view factory: each of its rows is created, bound and added to a plain LinearLayout, and
 * showFavoriteChanged later swaps one of those rows in place. The presenter also drives the
 * loading state, balloons after favorite or shopping-list changes, sharing and URL opening. A
 * bottom sheet holds a full-screen image pager that opens from thumbnail clicks. A criteria info
 * panel is placed over the scrolled content with a scroll offset.
 */
package veltador.roskachestvo.presentation.home_flow.product_card.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageButton
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.app.ShareCompat
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.RequestManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.BalloonAnimation
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator

import moxy.ktx.moxyPresenter
import org.koin.android.ext.android.inject

import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.CriteriaRatingModel
import veltador.roskachestvo.model.network.responses.ProductContactModel
import veltador.roskachestvo.model.network.responses.ProductDocumentModel
import veltador.roskachestvo.model.network.responses.ProductModel
import veltador.roskachestvo.presentation.base.view.BaseFragment
import veltador.roskachestvo.presentation.home_flow.product_card.mvp.ProductCardPresenter
import veltador.roskachestvo.presentation.home_flow.product_card.view.adapter.ImagesFullScreenPagerAdapter
import veltador.roskachestvo.presentation.home_flow.product_card.view.adapter.ProductCardAdapter
import veltador.roskachestvo.presentation.home_flow.product_card.view.viewholder.ThumbnailViewHolder
import veltador.roskachestvo.utils.hide
import veltador.roskachestvo.utils.show

/**
 * Besides implementing the view and thumbnail callbacks, the fragment is itself a
 * (ProductContactModel) -> Unit, so invoke handles contact taps from the adapter.
 */
class ProductCardFragment : BaseFragment(R.layout.fragment_product_card), IProductCardView,
    ThumbnailViewHolder.OnThumbnailHolderButtonsClickListener, (ProductContactModel) -> Unit {


    companion object {
        const val PRODUCT_ID_KEY = "PRODUCT_ID_KEY"
        const val SOURCE = "SOURCE"
        /**
         * Always build the fragment here: productId and source are read back with unchecked casts,
         * so a missing key makes the first access throw. source falls back to "Undefined" when not
         * given.
         */
        fun newInstance(productId: Int, source: String = "Undefined"): ProductCardFragment {
            val result = Bundle()
            result.putInt(PRODUCT_ID_KEY, productId)
            result.putString(SOURCE, source)
            val fragment = ProductCardFragment()
            fragment.arguments = result
            return fragment
        }
    }

    /**
     * Set in initBottomSheet from onViewCreated, so onImageClick must not run before the view
     * exists.
     */
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>

    /**
     * The presenter is built from the argument-backed productId and source, so the arguments must
     * already be set when it is first created.
     */
    internal val presenter: ProductCardPresenter by moxyPresenter {
        ProductCardPresenter(productId, source)
    }

    private val productId: Int by laziest {
        requireArguments()[PRODUCT_ID_KEY] as Int
    }

    private val source: String by laziest {
        requireArguments()[SOURCE] as String
    }

    private val glide: RequestManager by inject()

    /**
     * Every listener either forwards to the presenter or handles the action here: contacts via
     * invoke, documents via openDocument, criteria taps via showInfoBalloon.
     */
    private val adapter: ProductCardAdapter by laziest {
        ProductCardAdapter(
            researchClickListener = { presenter.researchClicked(it) },
            thumbnailListener = this,
            contactListener = { invoke(it) },
            documentClickListener = { openDocument(it) },
            recommendationsClickListener = { presenter.productClicked(it) },
            shoplistListener = { presenter.addToShoplistClicked() },
            favoriteListener = { presenter.favoriteClicked() },
            criteriaRatingListener = { t, y -> showInfoBalloon(t, y)}
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    override fun onResume() {
        super.onResume()
        // Tells the presenter on every resume, not only the first one.
        presenter.fragmentResumed()
    }

    override fun onBackPressed(): Boolean {
        // Returns whatever the presenter decides, so it controls whether the back press is
        // consumed.
        return presenter.back()
    }

    override fun setProduct(product: ProductModel) {
        // The container is cleared first so that a repeated call replaces the rows instead of
        // adding more. Rows are added in adapter order, so a row's index in the container matches
        // its adapter position, which showFavoriteChanged relies on.
        adapter.setModel(product)
        requireView().findViewById<LinearLayout>(R.id.product_container).removeAllViews()
        for (position in 0 until adapter.itemCount) {
            val type = adapter.getItemViewType(position)
            val holder = adapter.createViewHolder(requireView().findViewById<LinearLayout>(R.id.product_container), type)
            adapter.bindViewHolder(holder, position)
            requireView().findViewById<LinearLayout>(R.id.product_container).addView(holder.itemView)
        }

        // The pager gets a single page made from the product thumbnail. A null thumbnail makes the
        // !! throw here.
        val fullScreenAdapter =
            ImagesFullScreenPagerAdapter(listOf(product.thumbnail!!), glide)
        requireView().findViewById<ViewPager>(R.id.viewPagerImages).adapter = fullScreenAdapter
        if (listOf(product.thumbnail).size == 1 || listOf(product.thumbnail).isEmpty()) {
            requireView().findViewById<SpringDotsIndicator>(R.id.dotsIndicator2).visibility = View.INVISIBLE
        } else {
            requireView().findViewById<SpringDotsIndicator>(R.id.dotsIndicator2).visibility = View.VISIBLE
        }
        // The indicator is bound after the pager's adapter is set, so it reads the current page
        // count.
        requireView().findViewById<SpringDotsIndicator>(R.id.dotsIndicator2).setViewPager(requireView().findViewById<ViewPager>(R.id.viewPagerImages))
    }

    override fun showLoading(loading: Boolean) {
        // The spinner and the scroll content are shown in turn, never both at once.
        if (loading) {
            requireView().findViewById<FrameLayout>(R.id.loading_container).show()
            requireView().findViewById<NestedScrollView>(R.id.product_content).hide()
        } else {
            requireView().findViewById<FrameLayout>(R.id.loading_container).hide()
            requireView().findViewById<NestedScrollView>(R.id.product_content).show()
        }

    }

    override fun showFavoriteChanged(
        favorite: Boolean,
        fromShopListBalloon: Boolean
    ) {
        // Only the row the adapter reports as changed is rebuilt. For example, with five rows and
        // index 3, view 3 is removed and a newly bound view is inserted at 3, so the other rows
        // keep their positions.
        val position = adapter.findChangedItemIndex(favorite)
        val type = adapter.getItemViewType(position)
        val holder = adapter.createViewHolder(requireView().findViewById<LinearLayout>(R.id.product_container), type)
        adapter.bindViewHolder(holder, position)
        requireView().findViewById<LinearLayout>(R.id.product_container).removeViewAt(position)
        requireView().findViewById<LinearLayout>(R.id.product_container).addView(holder.itemView, position)
        // The confirmation balloon appears only when the product became a favorite; removing it
        // just refreshes the row.
        if (favorite) {
            val balloon = Balloon.Builder(requireContext())
                .setLayout(R.layout.balloon_favorite)
                .setArrowSize(10)
                .setArrowDrawable(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.ic_notification_pointer_new
                    )
                )
                .setWidthRatio(1.0f)
                .setArrowPosition(0.9f)
                .setHeight(140)
                .setCornerRadius(10f)
                .setTextColorResource(R.color.colorWhite)
                .setBalloonAnimation(BalloonAnimation.OVERSHOOT)
                .apply { setLifecycleOwner(lifecycleOwner) }
                .setDismissWhenTouchOutside(true)
                .build()

            val tv = balloon.getContentView().findViewById<TextView>(R.id.text)
            val btnCancel = balloon.getContentView().findViewById<ImageView>(R.id.btn_cancel)
            val btnAction = balloon.getContentView().findViewById<TextView>(R.id.btn_add)
            tv.text = getString(R.string.product_added_to_favorite)
            // When fromShopListBalloon is set, the add-to-shopping-list action is hidden and only
            // the close button remains.
            if (fromShopListBalloon)
                btnAction.hide() else {
                btnAction.text = getString(R.string.add_to_shopping_list)
                btnAction.setOnClickListener {
                    presenter.addToShoplistClicked()
                    balloon.dismiss()
                }
            }
            btnCancel.setOnClickListener {
                balloon.dismiss()
            }
            val anchorView: View = requireView().findViewById(R.id.anchor_view)
            balloon.showAlignBottom(anchorView)
        }
    }

    /**
     * Mirrors the favorite balloon: it confirms using the product name and offers "add to
     * favorite" only when the product is not already a favorite.
     */
    override fun addedToShoplist(isInFavorite: Boolean, name: String) {
        val balloon = Balloon.Builder(requireContext())
            .setLayout(R.layout.balloon_favorite)
            .setArrowSize(10)
            .setArrowDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_notification_pointer_new))
            .setWidthRatio(1.0f)
            .setArrowPosition(0.7f)
            .setHeight(140)
            .setCornerRadius(10f)
            .setTextColorResource(R.color.colorWhite)
            .setBalloonAnimation(BalloonAnimation.OVERSHOOT)
            .apply { setLifecycleOwner(lifecycleOwner) }
            .setDismissWhenTouchOutside(true)
            .build()

        val tv = balloon.getContentView().findViewById<TextView>(R.id.text)
        val btnCancel = balloon.getContentView().findViewById<ImageView>(R.id.btn_cancel)
        val btnAction = balloon.getContentView().findViewById<TextView>(R.id.btn_add)
        tv.text = getString(R.string.product_added_to_shopping_list, name )
        if(isInFavorite)
            btnAction.hide()
        else {
            btnAction.text = getString(R.string.add_to_favorite)
            btnAction.setOnClickListener {
                // Calls the presenter with true, unlike the plain favoriteListener in the adapter,
                // then closes the balloon.
                presenter.favoriteClicked(true)
                balloon.dismiss()
            }
        }
        btnCancel.setOnClickListener {
            balloon.dismiss()
        }
        val anchorView = requireView().findViewById<View>(R.id.anchor_view)
        balloon.showAlignBottom(anchorView)
    }

    override fun openUrl(url: String) {
        // Opens the link in a Custom Tab on top of the app rather than handing it to an external
        // browser.
        val customTabsIntent: CustomTabsIntent = CustomTabsIntent.Builder().build()
        customTabsIntent.launchUrl(requireContext(), Uri.parse(url))
    }

    override fun onBackClick() {
        // The Boolean result of onBackPressed is dropped here; only the presenter's side effects
        // matter.
        onBackPressed()
    }

    override fun onShareClick() {
        presenter.shareClicked()
    }

    override fun onImageClick(position: Int) {
        // The page is selected before the sheet expands, so the sheet opens on the tapped image.
        requireView().findViewById<ViewPager>(R.id.viewPagerImages).currentItem = position
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun invoke(contactModel: ProductContactModel) {
        // type chooses the intent: "phone" opens the dialer with the number filled in, which
        // starts no call; "email" opens a mail app addressed to content; "website" views content
        // as a URI. Any other type does nothing.
        when (contactModel.type) {
            "phone" -> {
                val intent = Intent(Intent.ACTION_DIAL)
                intent.data = Uri.parse("tel:" + contactModel.content)
                startActivity(intent)
            }
            "email" -> {
                val intent = Intent(
                    Intent.ACTION_SENDTO,
                    Uri.parse("mailto:${contactModel.content}")
                )
                startActivity(intent)

            }
            "website" -> {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(contactModel.content)))
            }
        }
    }

    private fun openDocument(document: ProductDocumentModel) {
        // The file field is handed to the system as a URI to view, so the handling app depends on
        // its scheme and type.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(document.file)))
    }

    override fun shareProduct(title: String) {
        // Starts a chooser for plain-text sharing of the title the presenter provides.
        ShareCompat.IntentBuilder.from(requireActivity())
            .setText(title)
            .setType("text/plain")
            .startChooser()
    }

    private fun initViews() {
        // Both steps look up views, so they run from onViewCreated, not earlier.
        initBalloon()
        initBottomSheet()
    }

    private fun initBottomSheet() {
        bottomSheetBehavior =
            BottomSheetBehavior.from(requireView().findViewById<LinearLayout>(R.id.bottom_sheet))
        requireView().findViewById<ImageView>(R.id.buttonPrev1).setOnClickListener {
            val currentPosition =  requireView().findViewById<ViewPager>(R.id.viewPagerImages).currentItem
            // The previous button does nothing on the first page.
            if (currentPosition != 0) {
                 requireView().findViewById<ViewPager>(R.id.viewPagerImages).currentItem = currentPosition - 1
            }
        }
        requireView().findViewById<ImageView>(R.id.buttonNext1).setOnClickListener {
            val currentPosition =  requireView().findViewById<ViewPager>(R.id.viewPagerImages).currentItem
            val pagerAdapter =  requireView().findViewById<ViewPager>(R.id.viewPagerImages).adapter
            // The next button stops on the last page. For example, with a count of 1 and current
            // page 0, 0 + 1 == 1 and the branch does nothing.
            if (pagerAdapter != null && currentPosition + 1 == pagerAdapter.count) {
            } else {
                 requireView().findViewById<ViewPager>(R.id.viewPagerImages).currentItem =
                    currentPosition + 1
            }

        }
    }

    private fun initBalloon() {
        requireView().findViewById<AppCompatImageButton>(R.id.btn_close).setOnClickListener {
            // The close button only hides the info panel; showInfoBalloon makes it visible again.
            requireView().findViewById<LinearLayout>(R.id.info_balloon).hide()
        }
        // The empty listener makes the panel consume its own taps, so they do not reach the
        // product rows under it.
        requireView().findViewById<LinearLayout>(R.id.info_balloon).setOnClickListener { }
    }

    /**
     * Shows the criterion's description in the overlay panel. y is added to the content's current
     * scroll offset and a dimension margin to get the panel's top. For example, scrollY 300, y 120
     * and a 16px margin give 436.
     */
    internal fun showInfoBalloon(t: CriteriaRatingModel, y: Int) {
        val pos = requireView().findViewById<NestedScrollView>(R.id.product_content).scrollY + y + this.resources.getDimension(R.dimen.info_balloon_margin).toInt()
        requireView().findViewById<TextView>(R.id.tv_info).text = t.description
        requireView().findViewById<LinearLayout>(R.id.info_balloon).y = pos.toFloat()
        requireView().findViewById<LinearLayout>(R.id.info_balloon).show()
    }
}
