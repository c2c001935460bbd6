/*
 * Renders a time slot picker chat message as a Compose carousel card and opens a full-screen
 * picker when the card or its button is tapped. Each bind reads the statement, builds the text
 * formatters and sets new Compose content. In that content, a ViewModel held by this holder is fed
 * the statement's fields, and its uiState is mapped to the card. A local flag shows the picker.
 * Dismissing, submitting or any emission on the shared dismiss flow clears it. A submit sends a
 * "user_action" event with the chosen slot to the controller.
 */
package com.daldario.cloud.ui.views.chatelement

import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.daldario.cloud.integration.core.TimeSlotPickerStatement
import com.daldario.cloud.integration.core.UserEvent
import com.daldario.cloud.ui.R
import com.daldario.cloud.ui.structure.elements.ChatElement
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
import com.daldario.cloud.ui.views.formatter.TextFormatter
import com.daldario.cloud.ui.views.formatter.UrlFormatter
import com.daldario.cloud.ui.views.formatter.markdown.MarkdownFormatter
import com.daldario.cloud.ui.views.formatter.markdown.MarkdownFormatterOptions
import kotlinx.coroutines.flow.SharedFlow

/**
 * Time slot picker carousel card on a [ComposeView]: maps the picker UI state to a card via `toCarouselCard()`,
 * shows it with [CarouselCard] and opens the [TimeSlotPicker] when the card is tapped.
 */
class TimeSlotPickerViewHolder(
    itemView: View,
    private val styles: CarouselStyles,
    internal val texts: TimeSlotPickerTexts,
    controller: UIElementController,
    internal val dismissOpenTimeSlotPickers: SharedFlow<Unit>
) : ChatElementViewHolder(itemView, controller) {

    /**
     * The same ComposeView is reused on every bind; each bind replaces its content through
     * setContent.
     */
    private val composeView = itemView.findViewById<ComposeView>(R.id.time_picker_card_compose_view)

    // Scope the ViewModel to this ViewHolder instead of the current composition.
    private val viewModelStoreOwner = TimeSlotPickerViewModelStoreOwner()
    /**
     * Created once per holder and passed with the store owner. viewModel() calls the factory only
     * when the store has no instance yet, so later binds of this holder get back the same
     * ViewModel and its state.
     */
    private val viewModelFactory = TimeSlotPickerViewModelFactory()

    init {
        // With this strategy the composition is disposed only when the view tree's lifecycle is
        // destroyed, not when the view is detached. A holder scrolled off and reattached therefore
        // keeps its composition.
        composeView.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
        )
    }

    override fun bind(element: ChatElement, position: Int, lastUnremovablePosition: Int) {
        // Any other statement type returns early, leaving whatever content an earlier bind set.
        val statement = element.chatStatement as? TimeSlotPickerStatement ?: return
        // The URL formatter is always added. The markdown formatter is added only when the element
        // enables markdown, and it never shows images on the card.
        val textFormatters = buildList<TextFormatter> {
            add(UrlFormatter())
            if (element.markdownEnabled) {
                add(MarkdownFormatter(MarkdownFormatterOptions(showImages = false)))
            }
        }

        composeView.setContent {
            val vm: TimeSlotPickerViewModel = viewModel(
                viewModelStoreOwner = viewModelStoreOwner,
                factory = viewModelFactory
            )

            // Keep the ViewModel in sync with the current statement, so it stays the
            // single source of truth for the carousel UI state.
            LaunchedEffect(
                statement.messageId,
                statement.title,
                statement.subtitle,
                statement.imageUrl,
                texts.startSelectionButton
            ) {
                // Runs again only when one of the keys above changes; edits to other statement
                // fields do not reach the ViewModel.
                vm.updateFromStatement(statement, texts.startSelectionButton)
            }

            val statementId = statement.messageId
            // Keyed by message id, so binding a different statement starts with the picker closed
            // instead of carrying over an open one.
            var showTimePicker by remember(statementId) { mutableStateOf(false) }
            val uiState by vm.uiState.collectAsStateWithLifecycle()
            val card = uiState.toCarouselCard()

            val openPicker = { showTimePicker = true }
            // Keyed on the flow instance, so collection lasts as long as this composition. Each
            // emission closes the picker, letting one signal dismiss the pickers of every bound
            // holder.
            LaunchedEffect(dismissOpenTimeSlotPickers) {
                dismissOpenTimeSlotPickers.collect {
                    showTimePicker = false
                }
            }
            // The date picker button background takes the card button text color, while the other
            // two fields take the card button background color.
            val pickerScreenSkeletonUiColors = PickerScreenSkeletonColors(
                backgroundColor = styles.colors.cardButtonBackgroundColor,
                datePickerButtonBackgroundColor = styles.colors.cardButtonTextColor,
                timePickerButtonBackgroundColor = styles.colors.cardButtonBackgroundColor
            )
            MobileMessengerTheme {
                Box(
                    modifier = Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.CenterStart
                ) {
                    // The element id is derived from the message, e.g. message id "42" gives
                    // "42-time-slot-card". A tap on the block or the card opens the picker.
                    CarouselCard(
                        elementId = "${statement.messageId}-time-slot-card",
                        card = card,
                        modifier = Modifier.fillMaxWidth(styles.sizes.cardWidthOfScreen),
                        styles = styles,
                        carouselState = emptyMap(),
                        interactionDisabled = false,
                        textFormatters = textFormatters,
                        onBlockClick = { openPicker() },
                        maxImageLines = 1,
                        loadImage = vm::downloadImage,
                        hideCardsDescription = false,
                        onCardClick = openPicker
                    )
                }
                if (showTimePicker) {
                    // Read from the latest collected uiState, so slots the ViewModel updates while
                    // the picker is open recompose into it.
                    val timeSlots = uiState.timeSlots
                    TimeSlotPicker(
                        texts = texts,
                        colors = pickerScreenSkeletonUiColors,
                        timeSlots = timeSlots,
                        onDismiss = { showTimePicker = false },
                        onTimeSlotsSubmit = { timeSlot, formattedDateTime ->
                            showTimePicker = false
                            controller.let {
                                // The picker is closed before the event is sent. The payload
                                // carries the message id, the chosen slot, the formatted date and
                                // time as custom, and the statement's image URL.
                                it.handleEvent(
                                    "user_action",
                                    UserEvent(
                                        "time_slot_picker_submit",
                                        TimeSlotPickerSubmitEventData(
                                            id = statement.messageId,
                                            timeSlot = timeSlot,
                                            custom = formattedDateTime,
                                            imageUrl = statement.imageUrl
                                        )
                                    )
                                )
                            }
                        },
                        modifier = Modifier
                            .fillMaxSize()
                            .background(MaterialTheme.colorScheme.surface)
                    )
                }
            }
        }
    }

    /**
     * Only defers to the base class. The composition and ViewModel are not released here.
     */
    override fun clear() {
        super.clear()
    }
}
