/*
 * Builds the chat screen's views in a plain HostActivity and checks them directly: StatusView text
 * and padding, ChatScrollHandler on a RecyclerView, and the attachment menu sheet across restore
 * and recreation. idle advances the main looper clock and runs what falls due, so layout and
 * posted work happen between steps.
 */
package com.daldario.cloud.ui

import android.os.Bundle
import android.os.Looper
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.daldario.cloud.example.Screen
import com.daldario.cloud.ui.fragments.ChatScrollHandler
import com.daldario.cloud.ui.structure.providers.AttachmentMenuItemType
import com.daldario.cloud.ui.structure.providers.AttachmentMenuProvider
import com.daldario.cloud.ui.views.StatusView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The chat screen's own views and sheets, in a plain host, driven as the screen drives them. */
@RunWith(RobolectricTestRunner::class)
class ChatViewsTest {

    /**
     * setup takes the activity through create, start and resume and makes it visible, once per
     * test instance.
     */
    private val host = Robolectric.buildActivity(HostActivity::class.java).setup()

    private fun container(): FrameLayout = host.get().requireViewById(HostActivity.CONTAINER)

    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun aStatusShowsItsLayoutTextAndTurningTextOffClearsIt() {
        // The text arrives through an attribute set, as it would when the view is inflated from a
        // layout.
        val status = StatusView(host.get(), Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, "Sent").build())
        assertEquals("Sent", status.text.toString())
        status.enableText = false
        assertEquals("", status.text.toString())
    }

    @Test
    fun aStatusCountsItsPaddingOnce() {
        fun measured(padding: Int) = StatusView(host.get()).run {
            text = "Delivered"
            setPadding(padding, padding, padding, padding)
            measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
            measuredWidth to measuredHeight
        }
        val (width, height) = measured(0)
        // Padding of 6 on each side must add 12 to both width and height, whereas counting it
        // twice would add 24.
        assertEquals(width + 12 to height + 12, measured(6))
    }

    @Test
    fun scrollingToAnItemMovesOnByItsHeightOnce() {
        val list = RecyclerView(host.get()).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                // Fifty rows, each 100 px tall, in a list 1000 px tall, so rows 0 to 9 fill the
                // first screen.
                override fun getItemCount() = 50
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                    TextView(parent.context).apply { layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100) }
                ) {}
                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = Unit
            }
        }
        container().addView(list, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1000))
        idle(10)
        val handler = ChatScrollHandler(list) {}
        var scrolled = 0
        // The counter starts only here, so the initial layout adds nothing to scrolled.
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                scrolled += dy
            }
        })
        handler.scrollTo(20, false)
        idle(10)
        // Scrolling to row 20 must move the list by 100 in total, the height of one row.
        assertEquals(100, scrolled)
    }

    @Test
    fun theAttachmentSheetClosesAfterTheProcessEndedAndKeepsItsRowsAcrossARotation() {
        val picked = mutableListOf<AttachmentMenuItemType>()
        AttachmentMenuProvider().provideMenu(showAttachFile = true, showAttachMedia = true) { picked += it }
            .show(host.get().supportFragmentManager, "menu")
        idle(10)
        // Saving state and building a fresh activity from that Bundle acts as a restore after the
        // process ended, and the menu fragment must not come back there.
        val saved = Bundle().also { host.saveInstanceState(it) }
        val restored = Robolectric.buildActivity(HostActivity::class.java).setup(saved).get()
        idle(10)
        assertNull(restored.supportFragmentManager.findFragmentByTag("menu"))

        // After recreate the sheet must still be there: Screen.tap must find the attachFile row,
        // and picked must then hold FILE exactly once.
        host.recreate()
        idle(10)
        assertTrue(Screen.tap("attachFile"))
        idle(10)
        assertEquals(listOf(AttachmentMenuItemType.FILE), picked)
    }
}
