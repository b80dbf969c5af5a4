/*
 * Hosts the app's single fragment container and routes launch intents. A push intent with a type
 * and a numeric id opens its screen through PushNavigationHelper, and anything else cold-starts
 * through AppLauncher. A Cicerone navigator that fades between fragments is set on the global
 * holder only while the activity is resumed. Back presses and activity results go first to the
 * visible BaseFragment.
 */
package veltador.roskachestvo.presentation

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.github.terrakok.cicerone.NavigatorHolder
import com.github.terrakok.cicerone.androidx.AppNavigator
import org.koin.android.ext.android.inject
import org.koin.core.qualifier.named
import veltador.roskachestvo.R
import veltador.roskachestvo.presentation.base.view.BaseFragment

class AppActivity : AppCompatActivity(R.layout.activity_main) {

    private val appLauncher by inject<AppLauncher>()
    private val pushNavigationHelper by inject<PushNavigationHelper>()
    private val navigatorHolder by inject<NavigatorHolder>(named("GLOBAL_HOLDER"))
    var isFirstHomeScreenOpening = true

    private val navigator = object :
        AppNavigator(this, R.id.fragment_container, supportFragmentManager) {
        override fun setupFragmentTransaction(
            fragmentTransaction: FragmentTransaction,
            currentFragment: Fragment?,
            nextFragment: Fragment?
        ) {
            // Every transition, forward or back, gets the same fade, whatever the current and next
            // fragments are.
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        }
    }

    init {
        // Runs at construction, before any layout inflates, so vector drawables referenced from
        // resources load through AppCompat.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on first creation: after recreation the fragment manager restores the existing
        // stack, and routing again would reset it.
        if (savedInstanceState == null) {
            if (intent.hasExtra("type"))
            {
              // The push id arrives as a string from the system tray and as an Int from the app's
              // own notification; a non-numeric value throws NumberFormatException rather than
              // falling back to cold start.
              val id = intent.extras?.get("id")?.toString()?.toInt()
                // A push with a type but no id extra falls back to cold start.
                if (id!=null)
                {
                    pushNavigationHelper.openScreenFromPush(intent.getStringExtra("type")!!, id)
                }
                else {
                    appLauncher.coldStart()
                }
            }
            else {
                appLauncher.coldStart()
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        //intent для обработки пуша произошедшего во время активности
        if (intent!=null&&intent.hasExtra("type")&& intent.hasExtra("id")) {
            // An Int from the app's own notification, a String from the system tray's.
            val id = intent.extras?.get("id")?.toString()?.toIntOrNull() ?: 0
            // Any other type value does nothing.
            when (intent.getStringExtra("type")) {
                "article" -> pushNavigationHelper.navigateToArticle(id)
                "research" -> pushNavigationHelper.navigateToResearch(id)
            }
        }
    }

    override fun onBackPressed() {
        // The visible BaseFragment is asked first, and only when it returns false does the default
        // back handling run.
        if (!currentFragment.onBackPressed()) {
            super.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        // Set our custom navigator
        navigatorHolder.setNavigator(navigator)
    }

    override fun onPause() {
        // Remove navigator
        navigatorHolder.removeNavigator()
        // The navigator is removed before super.onPause, so no command reaches a pausing activity;
        // Cicerone's holder keeps later commands until onResume sets it again.
        super.onPause()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        currentFragment.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The first fragment that is both not hidden and a BaseFragment; first throws
     * NoSuchElementException when there is none.
     */
    private val currentFragment
        get() = supportFragmentManager.fragments.first { !it.isHidden && it is BaseFragment } as BaseFragment
}
