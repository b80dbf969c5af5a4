/*
 * Formats a float with exactly three decimals and a dot separator, so 2.5f becomes 2.500 and
 * 0.1234f becomes 0.123.
 */
package veltador.roskachestvo.utils

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

object DecimalFormatUtils{
    fun formatDecimal(number: Float): String {
        val decimalFormatSymbols = DecimalFormatSymbols(Locale.GERMAN)
        decimalFormatSymbols.apply {
            decimalSeparator = '.'
            groupingSeparator = '.'
        }
        return DecimalFormat("0.000", decimalFormatSymbols).format(number)
    }
}
