/*
 * Shows a chat element that carries a TimeSlotPickerStatement as a Compose card with an avatar and
 * status row, and lets the user open a full-screen time slot picker from it. Each bind reads the
 * statement, builds text formatters and the meta row, and then sets new Compose content. A view
 * model kept in this holder's own store owner is refreshed from the statement, and its UI state
 * feeds both the card and the picker. A tap on the card opens the picker unless inputs are
 * disabled, and each emission of the shared dismiss flow closes it. Submitting a slot closes the
 * picker and sends a user_action event through the controller.
 */
package com.daldario.cloud.ui.views.chatelement

import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.daldario.cloud.integration.core.TimeSlotPickerStatement
import com.daldario.cloud.integration.core.UserEvent
import com.daldario.cloud.ui.R
import com.daldario.cloud.ui.components.avatar.AvatarStateResolver
import com.daldario.cloud.ui.components.avatar.DefaultAvatarImageLoader
import com.daldario.cloud.ui.structure.elements.ChatElement
import com.daldario.cloud.ui.structure.elements.StructuredInputElement
import com.daldario.cloud.ui.theme.MobileMessengerTheme
import com.daldario.cloud.ui.viewholder.base.ChatElementViewHolder
import com.daldario.cloud.ui.viewholder.carousel.CarouselCard
import com.daldario.cloud.ui.viewholder.carousel.CarouselStyles
import com.daldario.cloud.ui.viewholder.controllers.UIElementController
import com.daldario.cloud.ui.viewholder.timeslotpicker.PickerScreenSkeletonColors
import com.daldario.cloud.ui.viewholder.timeslotpicker.TimeSlotPicker
import com.daldario.cloud.ui.viewholder.timeslotpicker.TimeSlotPickerSubmitEventData
import com.daldario.cloud.ui.viewholder.timeslotpicker.TimeSlotPickerTexts
import com.daldario.cloud.ui.viewholder.timeslotpicker.TimeSlotPickerViewModel
import com.daldario.cloud.ui.viewholder.timeslotpicker.toCarouselCard
import com.daldario.cloud.ui.views.BottomStatusbarView
import com.daldario.cloud.ui.views.formatter.TextFormatter
import com.daldario.cloud.ui.views.formatter.UrlFormatter
import com.daldario.cloud.ui.views.formatter.markdown.MarkdownFormatter
import com.daldario.cloud.ui.views.formatter.markdown.MarkdownFormatterOptions
import com.daldario.cloud.ui.views.chatelement.CardMetaRowBinder
import com.daldario.cloud.ui.views.chatelement.CardAvatarRow
import kotlinx.coroutines.flow.SharedFlow
import kotlin.Unit

/**
 * ViewHolder for TimeSlotPicker card. Hosts a [TimeSlotPickerViewModel] scoped to itself.
 */
internal class TimeSlotPickerViewHolder(
    itemView: View,
    private val styles: CarouselStyles,
    private val texts: TimeSlotPickerTexts,
    controller: UIElementController,
    private val dismissOpenTimeSlotPickers: SharedFlow<Unit>,
    private val avatarResolver: AvatarStateResolver = AvatarStateResolver(DefaultAvatarImageLoader()),
) : ChatElementViewHolder(itemView, controller) {
    private val composeView: ComposeView = itemView.findViewById(R.id.time_picker_card_compose_view)
    private val bottomStatusbar: BottomStatusbarView =
        itemView.findViewById(R.id.time_picker_card_bottom_statusbar)
    /**
     * viewModel() looks up the view model in this owner's store, so every bind of this holder asks
     * the same owner and not an activity or fragment.
     */
    private val viewModelStoreOwner = TimeSlotPickerViewModelStoreOwner()
    private val viewModelFactory = TimeSlotPickerViewModelFactory()

    init {
        // The composition is disposed only when the view tree's lifecycle is destroyed, not when
        // the view is detached, so a recycled holder keeps its composition while it is scrolled
        // off screen; clear() depends on this.
        composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        CardMetaRowBinder.setupAccessibility(bottomStatusbar)
    }

    override fun bind(
        element: ChatElement,
        position: Int,
        lastUnremovablePosition: Int,
    ) {
        // Any other statement type returns early and leaves whatever content the view already
        // shows.
        val statement = element.chatStatement as? TimeSlotPickerStatement ?: return
        // Elements that are not StructuredInputElement count as enabled.
        val isInputsEnabled = (element as? StructuredInputElement)?.isInputsEnabled ?: true
        // URL formatting is always applied; the markdown formatter is appended after it only when
        // markdown is on, giving the order [Url, Markdown].
        val textFormatters =
            mutableListOf<TextFormatter>(UrlFormatter())
                .apply {
                    if (element.markdownEnabled) add(MarkdownFormatter(MarkdownFormatterOptions()))
                }
        // Binds the bottom status bar now and returns the avatar data that CardAvatarRow uses
        // inside the composition below.
        val metaRow = CardMetaRowBinder.bind(bottomStatusbar, element, controller, avatarResolver)

        // Each bind replaces the content, so the lambdas below capture this bind's statement,
        // flags and formatters.
        composeView.setContent {
            val viewModel: TimeSlotPickerViewModel = viewModel(
                viewModelStoreOwner = viewModelStoreOwner,
                factory = viewModelFactory,
            )

            // Only a change in one of these five keys reruns the update; a change to any other
            // statement field leaves the view model's state as it is.
            LaunchedEffect(
                statement.messageId,
                statement.title,
                statement.subtitle,
                statement.imageUrl,
                texts.startSelectionButton,
            ) {
                viewModel.updateFromStatement(statement, texts.startSelectionButton)
            }

            // Collection pauses while the lifecycle is below STARTED, so the card shows the last
            // collected state.
            val pickerUiState by viewModel.uiState.collectAsStateWithLifecycle()
            val card = pickerUiState.toCarouselCard()
            // Keyed by message id, so binding a different message starts with the picker closed,
            // while rebinding the same message keeps it open.
            val showTimePicker = remember(statement.messageId) { mutableStateOf(false) }
            // Opening the picker is ignored while inputs are disabled.
            val openPicker: () -> Unit = remember(isInputsEnabled, showTimePicker) {
                {
                    if (isInputsEnabled) {
                        showTimePicker.value = true
                    }
                }
            }

            // Collects for as long as this composition lives and restarts only if a different flow
            // instance is passed; every emission closes this holder's picker.
            LaunchedEffect(dismissOpenTimeSlotPickers) {
                dismissOpenTimeSlotPickers.collect {
                    showTimePicker.value = false
                }
            }
            // The title background and the button background both use the card button background
            // color.
            val colors =
                PickerScreenSkeletonColors(
                    titleBackground = styles.colors.cardButtonBackgroundColor,
                    titleText = styles.colors.cardButtonTextColor,
                    buttonBackground = styles.colors.cardButtonBackgroundColor,
                )
            MobileMessengerTheme {
                CardAvatarRow(
                    avatar = metaRow.avatar,
                    reserveAvatarSlot = metaRow.reserveAvatarSlot,
                ) {
                    // maxActionsCount is the full action count, so no action is cut off; every
                    // action button runs the same openPicker, whichever one is pressed.
                    CarouselCard(
                        modifier = Modifier.fillMaxWidth(styles.sizes.cardWidthOfScreen),
                        testTag = statement.messageId + "-time-slot-card",
                        card = card,
                        styles = styles,
                        textFormatters = textFormatters,
                        onButtonClick = { openPicker() },
                        maxActionsCount = card.actions.size,
                        downloadImage = viewModel::downloadImage,
                        enabled = isInputsEnabled,
                        onContentClick = openPicker,
                    )
                }

                // Drawn in the same composition after the card and sized to fill the whole space,
                // on the theme's surface color.
                if (showTimePicker.value) {
                    TimeSlotPicker(
                        texts = texts,
                        colors = colors,
                        timeSlots = pickerUiState.timeSlots,
                        onClose = { showTimePicker.value = false },
                        onSubmit = { timeSlot, formattedDateTime ->
                            showTimePicker.value = false
                            controller.handleEvent(
                                "user_action",
                                UserEvent(
                                    "time_slot_picker_submit",
                                    TimeSlotPickerSubmitEventData(
                                        pickerMessageId = statement.messageId,
                                        slot = timeSlot,
                                        formattedDateTime = formattedDateTime,
                                        pickerImageUrl = statement.imageUrl,
                                    ),
                                ),
                            )
                        },
                        modifier =
                            Modifier
                                .fillMaxSize()
                                .background(MaterialTheme.colorScheme.surface),
                    )
                }
            }
        }
    }

    /**
     * The next bind's setContent replaces the content of the composition that is kept here.
     */
    override fun clear() {
        super.clear()
        // Do not reset composeView here.
        // ComposeView is not disposed on detach.
    }
}
