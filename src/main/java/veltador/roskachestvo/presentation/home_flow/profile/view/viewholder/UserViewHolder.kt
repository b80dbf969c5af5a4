/*
 * Fills the profile header row with the user's picture and name, switching between a loaded
 * picture and a no-photo placeholder.
 */
package veltador.roskachestvo.presentation.home_flow.profile.view.viewholder

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.ProfileModel
import veltador.roskachestvo.presentation.base.view.viewholder.BaseGlideViewHolder
import veltador.roskachestvo.utils.hide
import veltador.roskachestvo.utils.show
import veltador.roskachestvo.view.UserPicImageView

class UserViewHolder(itemView: View) : BaseGlideViewHolder(itemView) {


    fun onBind(profile: ProfileModel) {

        // A null or empty image means no picture, so the container is hidden and the placeholder
        // shown instead.
        if (profile.profileImage.isNullOrEmpty()) {
            containerView.findViewById<FrameLayout>(R.id.user_image_view_container).hide()
            containerView.findViewById<ImageView>(R.id.user_no_photo_image_view).show()
        } else {
            // Both branches set both views' visibility, since a recycled holder may arrive in the
            // state left by the other branch.
            glide.load(profile.profileImage)
                .into(containerView.findViewById<UserPicImageView>(R.id.user_image_view))
            containerView.findViewById<FrameLayout>(R.id.user_image_view_container).show()
            containerView.findViewById<ImageView>(R.id.user_no_photo_image_view).hide()
        }

        containerView.findViewById<TextView>(R.id.name_text_view).text = profile.username

    }
}
