/*
 * Stand-in for Cicerone's androidx TransactionInfo of the Cicerone version the app was written for (not served; the
 * served 7.1 lacks it): one entry of the navigator's local copy of the fragment back stack.
 */
package com.github.terrakok.cicerone.androidx

class TransactionInfo(val screenKey: String) {
    override fun toString() = screenKey

    companion object {
        fun fromString(str: String) = TransactionInfo(str)
    }
}
