/*
 * Shows the people on one shopping list and lets the user act on it. The list passed through
 * newInstance's arguments builds the presenter, which picks either initAsOwner or initAsGuest to
 * decide which controls are visible. Clicks flow back to the presenter from the action button,
 * user rows, leave button and balloon confirm. The presenter answers with updateActionButton,
 * showLoading, messages and the two balloons. Every view method goes through requireView(), so it
 * is valid only while the fragment's view exists.
 */
package veltador.roskachestvo.presentation.shoplist_flow.users.view

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.skydoves.balloon.Balloon
import com.skydoves.balloon.BalloonAnimation

import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_shoplist_users.view.*

import moxy.ktx.moxyPresenter

import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.shoplist.ShoppingListInvitedUser
import veltador.roskachestvo.model.network.responses.shoplist.ShoppingListItemResponse
import veltador.roskachestvo.presentation.base.view.BaseFragment
import veltador.roskachestvo.presentation.shoplist_flow.users.mvp.ShopListUsersPresenter
import veltador.roskachestvo.presentation.shoplist_flow.users.view.adapter.ShopListUserAdapter
import veltador.roskachestvo.utils.addBackButton
import veltador.roskachestvo.utils.hide
import veltador.roskachestvo.utils.show

class ShopListUsersFragment : BaseFragment(R.layout.fragment_shoplist_users), IShopListUsersView {

    /**
     * requireArguments throws if the fragment has no arguments, and the cast fails if
     * KEY_SHOP_LIST is absent or holds another type; newInstance is what puts it there.
     */
    private val shopList by laziest {
        requireArguments()[KEY_SHOP_LIST] as ShoppingListItemResponse
    }

    /**
     * The factory reads shopList, so the arguments must be set before the presenter is first
     * requested.
     */
    private val presenter by moxyPresenter { ShopListUsersPresenter(shopList) }

    /**
     * Row clicks in the adapter are passed straight to the presenter's userClicked.
     */
    private val adapter by laziest { ShopListUserAdapter(presenter::userClicked) }

    companion object {
        const val KEY_SHOP_LIST = "KEY_SHOP_LIST"
        fun newInstance(shopList: ShoppingListItemResponse) = ShopListUsersFragment().apply {
            arguments = Bundle().apply {
                putParcelable(KEY_SHOP_LIST, shopList)
            }
        }
    }

    /**
     * Also reached from the toolbar back button set up in initViews, so both paths give the
     * presenter the same decision.
     */
    override fun onBackPressed(): Boolean {
        return presenter.back()
    }

    /**
     * The two containers are always toggled in opposite directions, so only one of content or
     * spinner is visible.
     */
    override fun showLoading(loading: Boolean) {
        if (loading) {
            requireView().main_content.hide()
            requireView().loading_container.show()
        } else {
            requireView().main_content.show()
            requireView().loading_container.hide()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    /**
     * Resets the action button to its invite look, the same as updateActionButton(false), so a
     * replay after a delete-mode change starts from invite again.
     */
    override fun initAsOwner(users: ArrayList<ShoppingListInvitedUser>) {
        requireView().users_recycler_view.show()
        requireView().action_button.show()
        requireView().action_button.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_action_button)
        requireView().action_button.text = getString(R.string.invite)
        requireView().iv_add_user.show()
        requireView().leave_shop_list_button.hide()
        adapter.setItems(users)
    }

    /**
     * The leave listener is attached only here, so only a guest layout can start leaving; the
     * owner's recycler and action button are hidden.
     */
    override fun initAsGuest() {
        requireView().users_recycler_view.hide()
        requireView().action_button.hide()
        requireView().iv_add_user.hide()
        requireView().leave_shop_list_button.show()
        requireView().leave_shop_list_button.setOnClickListener { presenter.leaveShopListClicked() }
    }

    /**
     * A new balloon is built on every call; tying it to viewLifecycleOwner lets Balloon dismiss it
     * when the fragment's view is destroyed.
     */
    override fun showConfirmationBalloon() {
        val balloon = Balloon.Builder(requireContext()).apply {
            setLayout(R.layout.balloon_leave_shop_list)
            setArrowVisible(false)
            setWidthRatio(1f)
            setHeight(140)
            setCornerRadius(10f)
            setTextColorResource(R.color.colorWhite)
            setBalloonAnimation(BalloonAnimation.OVERSHOOT)
            setLifecycleOwner(viewLifecycleOwner)
            setDismissWhenTouchOutside(true)
        }.build()

        val cancelView = balloon.getContentView().findViewById<ImageView>(R.id.iv_close)
        val confirmButton = balloon.getContentView().findViewById<TextView>(R.id.leave_button)
        val cancelButton = balloon.getContentView().findViewById<TextView>(R.id.cancel_button)
        cancelView.setOnClickListener {
            balloon.dismiss()
        }

        // The balloon is dismissed before the presenter is told, so it is gone whatever the
        // presenter does next.
        confirmButton.setOnClickListener {
            balloon.dismiss()
            presenter.leaveShopListConfirmed()
        }

        cancelButton.setOnClickListener {
            balloon.dismiss()
        }

        // Both balloons open under anchor_view, which must exist in fragment_shoplist_users.
        balloon.showAlignBottom(requireView().anchor_view)
    }

    /**
     * Informational only: every control here just dismisses, and nothing is sent to the presenter.
     */
    override fun showShopListLeftBalloon() {
        val balloon = Balloon.Builder(requireContext()).apply {
            setLayout(R.layout.balloon_shop_list_left)
            setArrowVisible(false)
            setWidthRatio(1f)
            setHeight(140)
            setCornerRadius(10f)
            setTextColorResource(R.color.colorWhite)
            setBalloonAnimation(BalloonAnimation.OVERSHOOT)
            setLifecycleOwner(viewLifecycleOwner)
            setDismissWhenTouchOutside(true)
        }.build()

        val listLeftTextView = balloon.getContentView().findViewById<TextView>(R.id.balloon_text)
        val cancelView = balloon.getContentView().findViewById<ImageView>(R.id.iv_close)
        val confirmButton = balloon.getContentView().findViewById<TextView>(R.id.confirm_button)

        // The list name fills the placeholder in you_left_shopping_list, so the text names the
        // list just left.
        listLeftTextView.text = this@ShopListUsersFragment.getString(R.string.you_left_shopping_list, shopList.name)
        cancelView.setOnClickListener {
            balloon.dismiss()
        }

        confirmButton.setOnClickListener {
            balloon.dismiss()
        }

        balloon.showAlignBottom(requireView().anchor_view)
    }

    /**
     * true switches the button to a red delete style, and false restores the invite style that
     * initAsOwner sets.
     */
    override fun updateActionButton(deleting: Boolean) {
        if (deleting) {
            requireView().action_button.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_action_button_red)
            requireView().action_button.text = getString(R.string.delete_title)
        } else {
            requireView().action_button.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_action_button)
            requireView().action_button.text = getString(R.string.invite)
        }
    }

    /**
     * Called from onViewCreated, so these listeners and the recycler are set up again each time
     * the view is recreated.
     */
    private fun initViews() {
        requireView().toolbar.addBackButton { onBackPressed() }
        requireView().tv_shoplist_title.text = shopList.name
        // The presenter gets the same click whether the button currently reads invite or delete
        // and decides what to do with it.
        requireView().action_button.setOnClickListener {
            presenter.actionClicked()
        }
        initRecyclerView()
    }

    private fun initRecyclerView() {
        // The adapter comes from the fragment field, so the same instance is attached again when
        // the view is recreated.
        requireView().users_recycler_view.adapter = adapter
        requireView().users_recycler_view.layoutManager = LinearLayoutManager(requireContext())
    }
}
