package veltador.roskachestvo.presentation.home_flow.stories.group

import android.view.View
import androidx.viewpager2.widget.ViewPager2

private const val MIN_SCALE = 0.75f

/**
 * Class represent transformer of group story view pager.
 */
class StoryGroupViewPagerTransformer : ViewPager2.PageTransformer {
    override fun transformPage(view: View, position: Float) {
        val pageWidth = view.width

        when {
            position < -1 -> { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.alpha = 0f
            }
            position <= 0 -> { // [-1,0]
                // Counteract the default slide transition and fade the page out
                view.alpha = 1 + position
                // Shifting by the page width cancels the pager's slide, so the outgoing page stays
                // in place while it fades and shrinks.
                view.translationX = pageWidth * -position
                // A negative Z puts the outgoing page beneath the incoming one.
                view.translationZ = -1f

                // Scale the page down (between MIN_SCALE and 1)
                val scaleFactor =
                        (MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position)))
                // At position -0.5 the scale is 0.75 + 0.25 * 0.5 = 0.875 and alpha is 0.5; at -1
                // they reach 0.75 and 0.
                view.scaleX = scaleFactor
                view.scaleY = scaleFactor
            }
            position <= 1 -> { // (0,1]
                // Every property is reset here because recycled pages may keep values set in the
                // branch above.
                view.alpha = 1f

                // Use the default slide transition
                view.translationX = 0f
                view.translationZ = 0f

                // Keep the page at normal size
                view.scaleX = 1f
                view.scaleY = 1f
            }
            else -> { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.alpha = 0f
            }
        }
    }
}
