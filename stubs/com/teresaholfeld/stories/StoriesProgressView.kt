// Stands in for com.teresaholfeld.stories.StoriesProgressView (teresaholfeld/Stories, JitPack only, not
// served by any registry). A row of progress segments, one per story: the running segment fills over the
// story duration, driven by a main-looper Handler; when it is full the listener hears onNext (or
// onComplete after the last one). skip() fills the current segment at once, reverse() empties it and
// steps back (onPrev). Colours are fixed (white on translucent white): the layout has no custom attrs.
package com.teresaholfeld.stories

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

class StoriesProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    interface StoriesListener {
        fun onNext()

        fun onPrev()

        fun onComplete()
    }

    private val progressBars = ArrayList<PausableProgressBar>()
    private var storyDuration = DEFAULT_STORY_DURATION
    private var current = -1
    private var storiesListener: StoriesListener? = null
    private var isComplete = false
    private var isSkipStart = false
    private var isReverseStart = false

    init {
        orientation = HORIZONTAL
    }

    /**
     * Replaces all segments with [storiesCount] new, empty ones.
     */
    fun setStoriesCount(storiesCount: Int) {
        for (bar in progressBars) bar.clear()
        progressBars.clear()
        removeAllViews()
        for (i in 0 until storiesCount) {
            val bar = PausableProgressBar(context, callback(i))
            bar.duration = storyDuration
            progressBars.add(bar)
            addView(bar, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
            if (i + 1 < storiesCount) {
                addView(View(context), LayoutParams(dp(SPACE_DP), LayoutParams.MATCH_PARENT))
            }
        }
    }

    fun setStoryDuration(duration: Long) {
        storyDuration = duration
        for (bar in progressBars) bar.duration = duration
    }

    fun setStoriesListener(storiesListener: StoriesListener?) {
        this.storiesListener = storiesListener
    }

    /**
     * Fills the segments before [from], empties those after it and runs segment [from] from zero; with no segment
     * there (the stories have not been set yet) nothing starts.
     */
    fun startStories(from: Int) {
        isComplete = false
        isSkipStart = false
        isReverseStart = false
        for (i in progressBars.indices) {
            if (i < from) progressBars[i].setMaxWithoutCallback()
            else if (i > from) progressBars[i].setMinWithoutCallback()
        }
        progressBars.getOrNull(from)?.startProgress()
    }

    fun pause() {
        if (current < 0) return
        progressBars.getOrNull(current)?.pauseProgress()
    }

    fun resume() {
        if (current < 0) return
        progressBars.getOrNull(current)?.resumeProgress()
    }

    /**
     * Goes back: the current segment is emptied and the previous one (or the same one, at the first
     * story) runs again. The listener hears onPrev.
     */
    fun reverse() {
        if (isSkipStart || isReverseStart) return
        if (isComplete) return
        val bar = progressBars.getOrNull(current) ?: return
        isReverseStart = true
        bar.setMin()
    }

    /**
     * Ends the current segment at once, as if its time had run out.
     */
    fun skip() {
        if (isSkipStart || isReverseStart) return
        if (isComplete) return
        val bar = progressBars.getOrNull(current) ?: return
        isSkipStart = true
        bar.setMax()
    }

    /**
     * Stops every segment; no more callbacks come.
     */
    fun destroy() {
        for (bar in progressBars) bar.clear()
    }

    private fun callback(index: Int) = object : PausableProgressBar.Callback {
        override fun onStartProgress() {
            current = index
        }

        override fun onFinishProgress() {
            if (isReverseStart) {
                storiesListener?.onPrev()
                val target = if (current - 1 >= 0) current - 1 else current
                progressBars.getOrNull(target)?.let {
                    it.setMinWithoutCallback()
                    it.startProgress()
                }
                isReverseStart = false
                return
            }
            val next = current + 1
            if (next <= progressBars.size - 1) {
                storiesListener?.onNext()
                // The listener may have rebuilt the segments (setStoriesCount) meanwhile.
                progressBars.getOrNull(next)?.startProgress()
            } else {
                isComplete = true
                storiesListener?.onComplete()
            }
            isSkipStart = false
        }
    }

    private fun dp(value: Int): Int = (value * resources.displayMetrics.density + 0.5f).toInt()

    /**
     * One segment: a translucent track with a white bar that grows from the left.
     */
    private class PausableProgressBar(context: Context, private val callback: Callback) : FrameLayout(context) {

        interface Callback {
            fun onStartProgress()

            fun onFinishProgress()
        }

        var duration = DEFAULT_STORY_DURATION

        private val frontView = View(context)
        private val ticker = Handler(Looper.getMainLooper())
        private val tick = Runnable { onTick() }
        private var running = false
        private var paused = false
        private var elapsedBeforeRun = 0L
        private var runStartedAt = 0L

        init {
            setBackgroundColor(BACKGROUND_COLOR)
            frontView.setBackgroundColor(Color.WHITE)
            frontView.pivotX = 0f
            frontView.scaleX = 0f
            addView(frontView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }

        fun startProgress() {
            stopTicking()
            elapsedBeforeRun = 0L
            show(0f)
            running = true
            runStartedAt = SystemClock.uptimeMillis()
            callback.onStartProgress()
            ticker.post(tick)
        }

        fun pauseProgress() {
            if (!running) return
            elapsedBeforeRun += SystemClock.uptimeMillis() - runStartedAt
            running = false
            paused = true
            ticker.removeCallbacks(tick)
        }

        fun resumeProgress() {
            if (!paused) return
            paused = false
            running = true
            runStartedAt = SystemClock.uptimeMillis()
            ticker.post(tick)
        }

        fun setMax() = finish(1f, true)

        fun setMin() = finish(0f, true)

        fun setMaxWithoutCallback() = finish(1f, false)

        fun setMinWithoutCallback() = finish(0f, false)

        fun clear() = stopTicking()

        private fun finish(progress: Float, notify: Boolean) {
            stopTicking()
            show(progress)
            if (notify) callback.onFinishProgress()
        }

        private fun onTick() {
            if (!running) return
            val elapsed = elapsedBeforeRun + SystemClock.uptimeMillis() - runStartedAt
            val progress = if (duration <= 0L) 1f else minOf(1f, elapsed.toFloat() / duration)
            show(progress)
            if (progress >= 1f) {
                running = false
                callback.onFinishProgress()
            } else {
                ticker.postDelayed(tick, FRAME_MS)
            }
        }

        private fun stopTicking() {
            running = false
            paused = false
            ticker.removeCallbacks(tick)
        }

        private fun show(progress: Float) {
            frontView.scaleX = progress
        }
    }

    private companion object {
        const val DEFAULT_STORY_DURATION = 2000L
        const val FRAME_MS = 16L
        const val SPACE_DP = 5
        const val BACKGROUND_COLOR = 0x8AFFFFFF.toInt()
    }
}
