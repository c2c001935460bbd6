/*
 * Inflates a typing indicator layout that shows a Compose avatar next to a bubble of three dots,
 * and bounces the dots with staggered, endlessly repeating animators. The constructor does all the
 * wiring. It finds the child views, sets the bubble background and the spoken label, and starts
 * the animators. It also registers an attach listener that cancels the animators on detach and
 * restarts them on attach. update() then shows or hides the avatar and sets the bubble's start
 * margin to match, and the same inflated view is handed to the host through view.
 */
package com.daldario.cloud.ui.views

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.daldario.cloud.ui.R
import com.daldario.cloud.ui.utils.getPx

class TypingView(
    context: Context
): TypingUIAdapter {

    private companion object {
        private const val AVATAR_BUBBLE_GAP_DP = 8
    }

    /**
     * Inflated with a null parent, so the root gets no layout params from a parent and init has to
     * supply them.
     */
    private var typingView: View? = LayoutInflater.from(
        context
    ).inflate(
        R.layout.agent_typing_indicator,
        null
    )

    private var avatarComposeView: ComposeView? = null
    private var dotsContainer: View? = null
    private var animators: Array<ObjectAnimator> = emptyArray()

    override var positionInChat: Int = PositionInChat.AboveInput

    init {
        // Wrap-content params give a host that adds this view a size to measure with, since
        // inflation without a parent left none.
        typingView?.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        avatarComposeView = typingView?.findViewById<ComposeView>(R.id.typing_indicator_avatar)?.apply {
            // The composition is disposed when the view tree's lifecycle is destroyed, not on
            // detach, so the avatar survives being detached and reattached.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                ComposableSingletons.typingAvatar()
            }
        }
        dotsContainer = typingView?.findViewById(R.id.typing_indicator_dots_container)
        dotsContainer?.setBackgroundResource(R.drawable.incoming_back)
        setAccessibility(context)
        // The dots start bouncing at construction and repeat until the indicator leaves the
        // window; they bounce again when it returns.
        startBouncingAnimation()
        typingView?.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            // The isStarted check skips animators that are still running, such as those started in
            // init before the first attach; cancel() on detach stops them, so the next attach
            // starts them again.
            override fun onViewAttachedToWindow(v: View) = animators.forEach { if (!it.isStarted) it.start() }
            override fun onViewDetachedFromWindow(v: View) = animators.forEach { it.cancel() }
        })
    }

    override val view: View?
        get() = typingView

    override fun enable(enable: Boolean) {

    }

    /**
     * The content description from data replaces the default label set in setAccessibility, and a
     * null value clears it.
     */
    override fun update(data: TypingViewData) {
        typingView?.contentDescription = data.contentDescription

        avatarComposeView?.visibility = if (data.showAvatar) View.VISIBLE else View.GONE
        applyAvatarBubbleGap(data.showAvatar)
    }

    /**
     * Returns early if the bubble is missing or its params lack margins. With an avatar the start
     * margin is 8.getPx(), otherwise 0. The params are reassigned only when the value changes,
     * because reassigning requests a new layout.
     */
    private fun applyAvatarBubbleGap(hasAvatar: Boolean) {
        val lp = dotsContainer?.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        val targetPx = if (hasAvatar) AVATAR_BUBBLE_GAP_DP.getPx() else 0

        if (lp.marginStart != targetPx) {
            lp.marginStart = targetPx
            dotsContainer?.layoutParams = lp
        }
    }

    private fun setAccessibility(context: Context) {
        typingView?.apply {
            isFocusable = true
            importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
            contentDescription = context.getString(R.string.agent_typing)
        }
    }

    /**
     * Each dot moves from translationY 0 to -10 (upward) in 300 ms and reverses, so one
     * up-and-down cycle takes 600 ms. Start delays of 0, 120 and 240 ms make the dots rise one
     * after another, and the delay applies to each start, including restarts after reattach.
     */
    private fun startBouncingAnimation() {
        fun createBounceAnimation(
            bounceDistance: Float,
            duration: Long,
            target: View?,
            delay: Long
        ) = ObjectAnimator.ofFloat(target, "translationY", 0f, bounceDistance).apply {
            interpolator = LinearInterpolator()
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            this.duration = duration
            startDelay = delay
        }

        val dot1 = typingView?.findViewById<View>(R.id.dot1)
        val dot2 = typingView?.findViewById<View>(R.id.dot2)
        val dot3 = typingView?.findViewById<View>(R.id.dot3)

        val bounceDistance = -10f
        val duration = 300L

        animators = arrayOf(
            createBounceAnimation(bounceDistance, duration, dot1, 0L),   // Dot 1: No delay
            createBounceAnimation(bounceDistance, duration, dot2, 120L), // Dot 2: 120ms delay
            createBounceAnimation(bounceDistance, duration, dot3, 240L)  // Dot 3: 240ms delay
        )

        animators.forEach { it.start() }
    }

    /**
     * Each side is passed through getPx before it is stored, and nothing happens unless the
     * current params are MarginLayoutParams.
     */
    override fun setMargin(left: Int, top: Int, right: Int, bottom: Int) {
        (typingView?.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            rightMargin = right.getPx()
            bottomMargin = bottom.getPx()
            leftMargin = left.getPx()
            topMargin = top.getPx()
        }
    }

    override fun setBackground(background: Drawable?) {
        dotsContainer?.background = background
    }
}
