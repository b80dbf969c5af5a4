/*
 * Wires the login button to the listener at creation. onBind attaches the same handler again, so
 * calling it changes nothing the user can see.
 */
package veltador.roskachestvo.presentation.home_flow.profile.view.viewholder

import android.view.View
import kotlinx.android.synthetic.main.item_profile_login.*
import veltador.roskachestvo.presentation.base.view.viewholder.BaseViewHolder

class LoginViewHolder(itemView: View, private val listener: () -> Unit) : BaseViewHolder(itemView) {

    init {
        login_button.setOnClickListener { listener() }
    }

    fun onBind() {
        login_button.setOnClickListener { listener() }
    }
}
