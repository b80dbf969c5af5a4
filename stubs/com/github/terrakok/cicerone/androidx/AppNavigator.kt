/*
 * Stand-in for Cicerone's androidx AppNavigator of the Cicerone version the app was written for (not served; the served
 * 7.1 has another setupFragmentTransaction and no TransactionInfo). It takes the place of 7.1's class of the same name
 * and carries out 7.1's router commands on a FragmentManager, with the members the app's navigators use.
 */
package com.github.terrakok.cicerone.androidx

import android.content.ActivityNotFoundException
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentFactory
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.github.terrakok.cicerone.Back
import com.github.terrakok.cicerone.BackTo
import com.github.terrakok.cicerone.Command
import com.github.terrakok.cicerone.Forward
import com.github.terrakok.cicerone.Navigator
import com.github.terrakok.cicerone.Replace
import com.github.terrakok.cicerone.Screen

open class AppNavigator(
    protected val activity: FragmentActivity,
    protected val containerId: Int,
    protected val fragmentManager: FragmentManager = activity.supportFragmentManager,
    protected val fragmentFactory: FragmentFactory = fragmentManager.fragmentFactory
) : Navigator {

    protected val localStackCopy = mutableListOf<TransactionInfo>()

    override fun applyCommands(commands: Array<out Command>) {
        fragmentManager.executePendingTransactions()
        localStackCopy.clear()
        for (i in 0 until fragmentManager.backStackEntryCount) {
            localStackCopy.add(TransactionInfo.fromString(fragmentManager.getBackStackEntryAt(i).name!!))
        }
        commands.forEach { applyCommand(it) }
    }

    protected open fun applyCommand(command: Command) {
        when (command) {
            is Forward -> forward(command.screen)
            is Replace -> replace(command.screen)
            is BackTo -> backTo(command.screen)
            is Back -> back()
        }
    }

    private fun forward(screen: Screen) {
        when (screen) {
            is ActivityScreen -> startActivity(screen)
            is FragmentScreen -> commitNewFragmentScreen(screen, true)
        }
    }

    private fun replace(screen: Screen) {
        when (screen) {
            is ActivityScreen -> {
                startActivity(screen)
                activity.finish()
            }
            is FragmentScreen -> if (localStackCopy.isNotEmpty()) {
                fragmentManager.popBackStack()
                localStackCopy.removeAt(localStackCopy.lastIndex)
                commitNewFragmentScreen(screen, true)
            } else {
                commitNewFragmentScreen(screen, false)
            }
        }
    }

    private fun back() {
        if (localStackCopy.isNotEmpty()) {
            fragmentManager.popBackStack()
            localStackCopy.removeAt(localStackCopy.lastIndex)
        } else {
            activity.finish()
        }
    }

    private fun backTo(screen: Screen?) {
        val index = if (screen == null) -1 else localStackCopy.indexOfFirst { it.screenKey == screen.screenKey }
        if (index == -1) {
            // the root, or a screen that is not in the stack: back to the root
            localStackCopy.clear()
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        } else {
            val removed = localStackCopy.subList(index + 1, localStackCopy.size)
            removed.firstOrNull()?.let { fragmentManager.popBackStack(it.toString(), FragmentManager.POP_BACK_STACK_INCLUSIVE) }
            removed.clear()
        }
    }

    private fun startActivity(screen: ActivityScreen) {
        try {
            activity.startActivity(screen.createIntent(activity), screen.startActivityOptions)
        } catch (e: ActivityNotFoundException) {
        }
    }

    private fun commitNewFragmentScreen(screen: FragmentScreen, addToBackStack: Boolean) {
        val fragment = screen.createFragment(fragmentFactory)
        val transaction = fragmentManager.beginTransaction()
        transaction.setReorderingAllowed(true)
        setupFragmentTransaction(transaction, fragmentManager.findFragmentById(containerId), fragment)
        if (screen.clearContainer) {
            transaction.replace(containerId, fragment, screen.screenKey)
        } else {
            transaction.add(containerId, fragment, screen.screenKey)
        }
        if (addToBackStack) {
            transaction.addToBackStack(screen.screenKey)
            localStackCopy.add(TransactionInfo(screen.screenKey))
        }
        transaction.commit()
    }

    protected open fun setupFragmentTransaction(
        fragmentTransaction: FragmentTransaction,
        currentFragment: Fragment?,
        nextFragment: Fragment?
    ) {
    }
}
