/*
 * Intercepts ForwardAdding commands and passes every other command to the AppNavigator base. For
 * ForwardAdding it builds the fragment from the command's FragmentScreen and commits an add
 * transaction to the container with a back-stack entry. It then records the screen key in the base
 * class's local stack copy, keeping it in step with the fragment back stack.
 */
package veltador.roskachestvo.domain.navigation

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentFactory
import androidx.fragment.app.FragmentManager

import com.github.terrakok.cicerone.Command
import com.github.terrakok.cicerone.androidx.AppNavigator
import com.github.terrakok.cicerone.androidx.FragmentScreen
import com.github.terrakok.cicerone.androidx.TransactionInfo

open class BaseNavigator(
    activity: FragmentActivity,
    fragmentManager: FragmentManager,
    fragmentContainerId: Int
) : AppNavigator(activity, fragmentContainerId, fragmentManager) {

    override fun applyCommand(command: Command) {
       if (command is ForwardAdding) {
           fragmentForwardAdding(command)
       } else {
           super.applyCommand(command)
       }
    }

    // Adds the new fragment on top of the current one, hiding it instead of replacing it
    private fun fragmentForwardAdding(command: Command?) {
        if (command != null) {
            val screen = (command as ForwardAdding).screen
            // Only FragmentScreen is handled, so any other Screen type throws ClassCastException
            // here.
            val fragmentScreen = screen as FragmentScreen
            val fragment = fragmentScreen.createFragment(FragmentFactory())
            val transaction = fragmentManager.beginTransaction()
            // Runs the AppNavigator customisation hook with the current and incoming fragments
            // before the add is queued, so subclass settings such as animations apply to this
            // transaction.
            setupFragmentTransaction(
                transaction,
                fragmentManager.findFragmentById(containerId),
                fragment
            )
            // The current fragment is looked up before commit, so hide targets the old fragment
            // and not the new one; the back-stack entry named by screenKey lets popping restore
            // it.
            transaction
                .add(containerId, fragment)
                .also { fragmentManager.findFragmentById(containerId)?.let(it::hide) }
                .addToBackStack(fragmentScreen.screenKey)
                .commit()
            // Without this entry, the base navigator's own stack would not include the added
            // screen.
            localStackCopy.add(
                TransactionInfo.fromString(
                    fragmentScreen.screenKey
                )
            )
        }
    }
}
