package com.daldario.cloud.ui.views.chatelement

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Spanned
import android.util.AttributeSet
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.daldario.cloud.integration.core.TimeSlotConfirmationStatement
import com.daldario.cloud.ui.theme.MobileMessengerTheme
import com.daldario.cloud.ui.viewholder.timeslotpicker.TimeSlotConfirmationCard
import com.daldario.cloud.ui.viewholder.timeslotpicker.TimeSlotConfirmationViewModel

/**
 * A [BubbleContentView] specialized for displaying a confirmation card UI.
 * It integrates a Jetpack Compose view to render the confirmation details
 * and handles the asynchronous image loading via a ViewModel.
 */
internal class TimeSlotConfirmationBubbleContentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BubbleContentView(context, true, attrs, defStyleAttr) {

    private lateinit var composeView: ComposeView

    private val cardState = mutableStateOf<TimeSlotConfirmationCardState?>(null)

    /**
     * Each bubble view has its own store, so its ViewModel survives recompositions and is not
     * shared with other bubbles.
     */
    private val viewModelStoreOwner = TimeSlotConfirmationViewModelStoreOwner()

    private val viewModelFactory = TimeSlotConfirmationViewModelFactory()

    /**
     * Updates the card state rendered by the compose content.
     */
    internal fun setConfirmationData(statement: TimeSlotConfirmationStatement) {
        cardState.value = TimeSlotConfirmationCardState(
            formattedDateTime = statement.formattedDateTime,
            statementId = statement.sId,
            imageUrl = statement.imageUrl
        )
    }

    /**
     * The card draws all its own content, so base text, padding and background setters are
     * ignored.
     */
    override fun setText(text: Spanned, onLinkPress: ((String) -> Unit)?) {}

    override fun inflateExtras() {
        super.inflateExtras()

        composeView = ComposeView(context).apply {
            // The composition is disposed when the view tree's lifecycle is destroyed, and also
            // when this view detaches (see onDetachedFromWindow).
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        }
        bubbleView.addView(composeView)
    }

    override fun setBubblePadding(left: Int, top: Int, right: Int, bottom: Int) {}

    override fun setTextPadding(left: Int, top: Int, right: Int, bottom: Int) {}

    override var uiBackground: Drawable?
        get() = super.uiBackground
        set(drawable) {}

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The composition is created again on reattach, so a fresh ViewModel reloads the image.
        composeView.disposeComposition()
        viewModelStoreOwner.viewModelStore.clear()
    }

    /**
     * composeView must already be assigned by inflateExtras at this point, or reading the lateinit
     * property throws.
     */
    init {
        // With the bubble background cleared, only the card's own styling shows.
        bubbleView.background = null

        hideText()

        composeView.setContent {
            // Nothing is composed until setConfirmationData fills cardState. Because it is a
            // mutableStateOf, each new value recomposes this block.
            cardState.value?.let { state ->
                val confirmationViewModel: TimeSlotConfirmationViewModel = viewModel(
                    viewModelStoreOwner = viewModelStoreOwner,
                    factory = viewModelFactory
                )

                // Keyed on id and URL, so the image load reruns only when either changes, not on
                // every recomposition.
                LaunchedEffect(state.statementId, state.imageUrl) {
                    confirmationViewModel.loadImage(state.statementId, state.imageUrl)
                }

                val imageState by confirmationViewModel.imageState.collectAsStateWithLifecycle()

                MobileMessengerTheme {
                    TimeSlotConfirmationCard(
                        formattedDateTime = state.formattedDateTime,
                        imageState = imageState
                    )
                }
            }
        }
    }
}
