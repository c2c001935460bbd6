/*
 * Wraps a Compose session-expiration banner in a ComposeView so it can be placed in the view-based
 * chat layout as a top-positioned component. update sets the banner content from the given data,
 * enable toggles the view between VISIBLE and GONE, and clear disposes the composition. The view's
 * LinearLayout params carry the gravity that layoutGravity sets.
 */
package com.daldario.cloud.ui.components

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.daldario.cloud.ui.theme.MobileMessengerTheme
import com.daldario.cloud.ui.views.PortableCmpAdapter
import com.daldario.cloud.ui.views.PositionInChat
import com.daldario.cloud.ui.views.SessionExpirationBanner
import com.daldario.cloud.ui.views.SessionExpirationViewData

internal class SessionExpirationComponent(context: Context) :
    PortableCmpAdapter<SessionExpirationViewData> {

    private val composeView: ComposeView = ComposeView(context).apply {
        // Keeps the composition alive until the hosting view tree's lifecycle is destroyed, not
        // just until the view is detached.
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        // LinearLayout params are needed so layoutGravity can set gravity. A parent that swaps in
        // another params type turns layoutGravity into a no-op.
        layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override var positionInChat: Int = PositionInChat.Top
    private var currentViewData: SessionExpirationViewData? = null
    private var isVisible = false

    init {
        // Property initializers run before init, so composeView and its params already exist here.
        layoutGravity(Gravity.TOP)
    }

    override val view: View
        get() = composeView

    override fun enable(enable: Boolean) {
        isVisible = enable
        if(enable) {
            composeView.visibility = View.VISIBLE
        } else {
            // GONE also frees the banner's layout space, where INVISIBLE would keep it.
            composeView.visibility = View.GONE
        }
    }

    override fun update(data: SessionExpirationViewData) {
        currentViewData = data

        // Each call replaces the previous content, so the banner always shows the data from the
        // latest update.
        composeView.setContent {
            MobileMessengerTheme {
                SessionExpirationBanner(
                    viewData = data,
                    modifier = Modifier.fillMaxWidth()
                )
            }
        }
    }

    override fun clear() {
        // Disposes the composition but leaves the view attached and its visibility unchanged. A
        // later update sets fresh content.
        composeView.disposeComposition()
        currentViewData = null
        isVisible = false
    }

    fun layoutGravity(gravity: Int) {
        (composeView.layoutParams as? LinearLayout.LayoutParams)?.gravity = gravity
    }
}
