package com.daldario.cloud.ui.views

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.widget.LinearLayout
import com.daldario.cloud.ui.components.ChatComponent
import com.daldario.cloud.ui.views.autocomplete.ChatInputViewProvider

/**
 * Override of [LinearLayout], with added functionality to allow the injection
 * of custom views.
 */
class ChatLinearLayout @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Adds the view of the given component, if it has one.
     * Views contributed by a PortableCmpAdapter are placed according to their position in chat:
     * at the bottom, at the top or above the input field. Any other view is appended.
     */
    fun addCmpView(adapter: ChatComponent<*>) {
        adapter.view?.let {
            val viewToAdd = it
            val portableCmp = adapter as? PortableCmpAdapter
            // Adapters that are not a PortableCmpAdapter give a null position and are appended, as
            // is any position other than 0, 2 or 3.
            when (portableCmp?.positionInChat) {
                // bottom
                PositionInChat.Bottom -> {
                    // Inserting at childCount is the same as appending after the last child.
                    super.addView(viewToAdd, childCount)
                }
                // top
                PositionInChat.Top -> {
                    super.addView(viewToAdd, 0)
                }
                // above the input field
                PositionInChat.AboveInput -> {
                    // The search runs from the last child backwards, so when there are several
                    // input views the lowest one is used.
                    var inputFieldIndex = childCount - 1
                    while (inputFieldIndex >= 0 && getChildAt(inputFieldIndex) !is ChatInputViewProvider) {
                        inputFieldIndex--
                    }
                    // When no input field is found, the view is not added and only an error is
                    // logged.
                    if (inputFieldIndex >= 0) {
                        super.addView(viewToAdd, inputFieldIndex)
                    } else {
                        Log.e("ChatContainer", "Failed to locate input field")
                    }
                }
                else -> super.addView(viewToAdd)
            }
        }
    }
}
