/*
 * Validates email strings: non-empty and matching Android's built-in email pattern.
 */
package veltador.roskachestvo.utils

import android.text.TextUtils
import android.util.Patterns

object Validator {

    fun isEmailValid(email: String): Boolean =
        !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches()

}
