/*
 * A clickable span that passes its stored text to the abstract onClick(text) when tapped.
 */
package veltador.roskachestvo.utils

import android.text.style.ClickableSpan
import android.view.View

abstract class ClickableSpanWithText(val text: String) : ClickableSpan() {
    override fun onClick(widget: View) {
        onClick(text)
    }
    abstract fun onClick(text: String)
}
