/*
 * Screen where the user types an email address to invite someone to a shopping list. The list
 * arrives as a Parcelable argument and is passed to the presenter that moxyPresenter creates. A
 * text watcher disables the invite button whenever the field is empty and enables it otherwise. A
 * click checks the address locally and only asks the presenter to send the invite when the address
 * passes, and the presenter then drives the loading and message callbacks.
 */
package veltador.roskachestvo.presentation.shoplist_flow.invite.view

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import moxy.ktx.moxyPresenter
import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.shoplist.ShoppingListItemResponse
import veltador.roskachestvo.presentation.base.view.BaseFragment
import veltador.roskachestvo.presentation.shoplist_flow.invite.mvp.ShopListInvitePresenter
import veltador.roskachestvo.utils.addBackButton
import veltador.roskachestvo.utils.hide
import veltador.roskachestvo.utils.show

class ShopListInviteFragment: BaseFragment(R.layout.fragment_shoplist_invite_user), IShopListInviteView {
    companion object {
        const val KEY_SHOP_LIST = "KEY_SHOP_LIST"

        /**
         * Storing the list in the arguments Bundle lets it survive fragment re-creation and be
         * read back under KEY_SHOP_LIST.
         */
        fun newInstance(shopList: ShoppingListItemResponse) = ShopListInviteFragment().apply {
            arguments = Bundle().apply {
                putParcelable(KEY_SHOP_LIST, shopList)
            }
        }
    }

    /**
     * Both system back and the toolbar back button go to the presenter's back(), and its result is
     * returned as is.
     */
    override fun onBackPressed(): Boolean = presenter.back()

    /**
     * Swaps the form and the loading container: true hides main_content and shows the spinner
     * area, false does the reverse.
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

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()
    }

    private fun initViews() {
        requireView().findViewById<TextView>(R.id.tv_label).text = getString(R.string.inviting_user_label, shopList.name)
        requireView().findViewById<Toolbar>(R.id.toolbar).addBackButton { onBackPressed() }
        requireView().findViewById<TextView>(R.id.invite_button).setOnClickListener { inviteClicked() }
        initEditText()

    }

    private fun initEditText() {
        requireView().findViewById<EditText>(R.id.email_edit_text).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Null and empty text both disable the button and give it the disabled background.
                // Any other text, even whitespace, enables it, and validation is left to the
                // click.
                if (s.isNullOrEmpty()) {
                    requireView().findViewById<TextView>(R.id.invite_button).background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_action_button_disabled)
                    requireView().findViewById<TextView>(R.id.invite_button).isEnabled = false
                } else {
                    requireView().findViewById<TextView>(R.id.invite_button).background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_action_button)
                    requireView().findViewById<TextView>(R.id.invite_button).isEnabled = true
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    private fun inviteClicked() {
        val email = requireView().findViewById<EditText>(R.id.email_edit_text).text.toString()
        // Uses Android's built-in email pattern. An input with no @ sign fails and only shows the
        // error text, while a matching address hides the error and sends the request.
        if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            requireView().findViewById<TextView>(R.id.error_email_text_view).hide()
            presenter.inviteClicked(email)
        } else {
            requireView().findViewById<TextView>(R.id.error_email_text_view).show()
        }
    }

    /**
     * arguments!! throws if the fragment has no arguments, and the cast throws if KEY_SHOP_LIST is
     * missing or holds another type.
     */
    private val shopList: ShoppingListItemResponse by laziest {
        arguments!!.get(KEY_SHOP_LIST) as ShoppingListItemResponse
    }

    /**
     * Building the presenter reads shopList, so the presenter keeps the list it was created with
     * for its whole life.
     */
    private val presenter: ShopListInvitePresenter by moxyPresenter {
        ShopListInvitePresenter(shopList)
    }
}
