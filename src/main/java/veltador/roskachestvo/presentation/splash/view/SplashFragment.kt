/*
 * Plays the splash Lottie animation up to a fixed progress point. When playback ends, it asks the
 * presenter to move on to the camera flow. The back press is handed to the presenter, and all
 * other animator callbacks do nothing.
 */
package veltador.roskachestvo.presentation.splash.view

import android.animation.Animator
import android.os.Bundle
import android.view.View

import com.airbnb.lottie.LottieAnimationView

import moxy.ktx.moxyPresenter

import veltador.roskachestvo.R
import veltador.roskachestvo.presentation.base.view.BaseFragment
import veltador.roskachestvo.presentation.splash.mvp.SplashPresenter

class SplashFragment : BaseFragment(R.layout.fragment_splash), ISplashView {

    /**
     * moxyPresenter keeps this presenter across configuration changes, so the initial load is not
     * started again.
     */
    private val presenter by moxyPresenter { SplashPresenter() }

    override fun onBackPressed() = presenter.back()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initAnimation()
    }

    private fun initAnimation() {
        // Playback stops at progress 0.58 of the animation, and that stopping point is where the
        // animator ends.
        requireView().findViewById<LottieAnimationView>(veltador.roskachestvo.R.id.lav_splash).setMaxProgress(0.58f)
        requireView().findViewById<LottieAnimationView>(veltador.roskachestvo.R.id.lav_splash)
            .addAnimatorListener(
                object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {

                    }

                    // This is the only navigation trigger. On Android a cancelled animator also
                    // calls onAnimationEnd after onAnimationCancel, so a cancel navigates too.
                    override fun onAnimationEnd(animation: Animator) {
                        presenter.navigateToMain()
                    }

                    override fun onAnimationCancel(animation: Animator) {

                    }

                    override fun onAnimationRepeat(animation: Animator) {

                    }

                }
            )
    }
}
