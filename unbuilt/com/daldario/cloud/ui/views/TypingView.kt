/*
 * Builds the animated three-dot indicator shown while an agent is typing. The constructor inflates
 * the layout without a parent and gives it wrap-content size, an incoming-message background and
 * an accessibility label. It then starts one endless bounce animator per dot. An attach-state
 * listener cancels those animators on detach and restarts them on reattach. update only swaps the
 * content description, while setMargin and setBackground restyle the inflated view.
 */
package com.daldario.cloud.ui.views

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator

import com.daldario.cloud.ui.R
import com.daldario.cloud.ui.utils.getPx

/**
 * Adapter that provides the view for the agent typing status in chat.
 * Inflated from the agent_typing_indicator.xml layout.
 */
@SuppressLint("InflateParams")
internal class TypingView(context: Context) : TypingUIAdapter {

    override var positionInChat = 2

    private var typingView: View? = null
    private var animators: List<ObjectAnimator> = emptyList()

    init {
        // Inflated with a null parent, so the layout gets no params from a container; the next
        // statement supplies them.
        typingView =
            LayoutInflater.from(context).inflate(R.layout.agent_typing_indicator, null)

        typingView?.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        typingView?.setBackgroundResource(R.drawable.incoming_back)

        setAccessibility(context)
        // The animators start here and repeat until the indicator leaves the window; they start
        // again when it returns.
        startBouncingAnimation()
        typingView?.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            // Animators that are already started are skipped, so the first attach right after
            // construction does not restart them.
            override fun onViewAttachedToWindow(v: View) = animators.forEach { if (!it.isStarted) it.start() }
            override fun onViewDetachedFromWindow(v: View) = animators.forEach { it.cancel() }
        })
    }

    override fun enable(enable: Boolean) {}

    override fun update(data: TypingViewData) {
        typingView?.contentDescription = data.contentDescription
    }

    private fun setAccessibility(context: Context) {
        typingView?.apply {
            this.isFocusable = true
            this.importantForAccessibility =
                View.IMPORTANT_FOR_ACCESSIBILITY_YES
            this.contentDescription = context.getString(R.string.agent_typing)
        }
    }

    private fun startBouncingAnimation() {
        val dots = arrayOf(
            typingView?.findViewById<View>(R.id.dot1),
            typingView?.findViewById<View>(R.id.dot2),
            typingView?.findViewById<View>(R.id.dot3)
        )

        // A negative translationY moves each dot up. With REVERSE, a 300 ms rise is followed by a
        // 300 ms fall, making a 600 ms cycle.
        val bounceDistance = -10f
        val animationDurationMs = 300L
        // Staggered starts: the second dot begins 120 ms after the first and the third 240 ms
        // after, producing a wave.
        val delays = longArrayOf(0L, 120L, 240L)

        // Endless up-and-down movement of a single dot
        fun createBounceAnimation(view: View?, startDelay: Long): ObjectAnimator {
            return ObjectAnimator.ofFloat(view, "translationY", 0f, bounceDistance).apply {
                interpolator = LinearInterpolator()
                repeatMode = ValueAnimator.REVERSE
                repeatCount = ValueAnimator.INFINITE
                duration = animationDurationMs
                this.startDelay = startDelay
            }
        }

        // Indexes into delays, which has one entry per dot, so both arrays must keep the same
        // length.
        animators = dots.mapIndexed { index, dot ->
            createBounceAnimation(dot, delays[index]).apply { start() }
        }
    }

    override val view: View?
        get() = typingView

    override fun setMargin(left: Int, top: Int, right: Int, bottom: Int) {
        (typingView?.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            rightMargin = getPx(right)
            bottomMargin = getPx(bottom)
            leftMargin = getPx(left)
            topMargin = getPx(top)
        }
    }

    override fun setBackground(background: Drawable?) {
        typingView?.background = background
    }
}
