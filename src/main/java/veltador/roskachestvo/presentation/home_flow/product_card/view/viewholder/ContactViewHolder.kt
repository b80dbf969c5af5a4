/*
 * Fills one contact row of a product card with the contact's text and an icon chosen by its type
 * string, and reports taps on the whole row to the listener with the bound model. The icon is set
 * on every bind, so a reused row never keeps an icon from an earlier contact.
 */
package veltador.roskachestvo.presentation.home_flow.product_card.view.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.ProductContactModel
import veltador.roskachestvo.presentation.base.view.viewholder.BaseViewHolder

class ContactViewHolder(
    itemView: View,
    private val listener: (ProductContactModel) -> Unit
) : BaseViewHolder(itemView) {

    fun onBind(model: ProductContactModel) {
        with(itemView) {
            // Binding again replaces the previous click listener, so a tap always reports the
            // contact bound most recently.
            setOnClickListener {
                listener.invoke(model)
            }
            findViewById<TextView>(R.id.contact_text_view).text = model.content
            val contactImageView = findViewById<ImageView>(R.id.contact_image_view)
            val context = context
            // Type matching is exact and case-sensitive; any value other than email, phone or
            // website shows the row without an icon.
            when (model.type) {
                "email" -> contactImageView.setImageDrawable(
                    ContextCompat.getDrawable(
                        context, R.drawable.ic_mail
                    )
                )
                "phone" -> contactImageView.setImageDrawable(
                    ContextCompat.getDrawable(
                        context, R.drawable.ic_contact_phone
                    )
                )
                "website" -> contactImageView.setImageDrawable(
                    ContextCompat.getDrawable(
                        context, R.drawable.ic_web
                    )
                )
                else -> contactImageView.setImageDrawable(null)
            }
        }
    }
}
