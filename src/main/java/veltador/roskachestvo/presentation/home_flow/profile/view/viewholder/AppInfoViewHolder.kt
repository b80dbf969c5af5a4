/*
 * Fills in the app info row once at creation: a formatted version line, and a tap on the developer
 * view that opens a web page in whatever app handles ACTION_VIEW.
 */
package veltador.roskachestvo.presentation.home_flow.profile.view.viewholder

import android.content.Intent
import android.net.Uri
import android.view.View
import kotlinx.android.synthetic.main.item_profile_app_info.*
import veltador.roskachestvo.R
import veltador.roskachestvo.presentation.base.view.viewholder.BaseViewHolder

class AppInfoViewHolder(itemView: View) : BaseViewHolder(itemView) {

    init {
        version_text_view.text = context.getString(R.string.app_version, "2.0.19")
        developer.setOnClickListener {
            itemView.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.developer.example")))
        }
    }
}
