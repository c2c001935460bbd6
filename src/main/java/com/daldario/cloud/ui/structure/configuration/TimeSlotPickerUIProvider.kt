/*
 * Builds the view holder for the time slot picker card in the chat list. setupColors and
 * setupTranslations store their results in this provider's fields. getTimeSlotPickerViewHolder
 * then inflates the card through overrideFactory, sets its margins and works out every text from
 * the stored translations, falling back to string resources. It hands the current styles, texts,
 * controller and dismiss flow to the new holder. Setup calls therefore have to run before holders
 * are created, because a later call to setupColors replaces styles and does not reach holders
 * built earlier.
 */
package com.daldario.cloud.ui.structure.configuration

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.graphics.Color
import com.daldario.cloud.integration.messenger.translations.TranslationsKeys
import com.daldario.cloud.ui.R
import com.daldario.cloud.ui.utils.getPx
import com.daldario.cloud.ui.viewholder.carousel.CarouselColors
import com.daldario.cloud.ui.viewholder.carousel.CarouselStyles
import com.daldario.cloud.ui.viewholder.controllers.UIElementController
import com.daldario.cloud.ui.viewholder.timeslotpicker.TimeSlotPickerTexts
import com.daldario.cloud.ui.views.chatelement.ChatElementOptionsAdapter
import com.daldario.cloud.ui.views.chatelement.TimeSlotPickerViewHolder
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

internal class TimeSlotPickerUIProvider : UIProvider<TimeSlotPickerUIProvider.TimeSlotPickerFactory, ChatElementOptionsAdapter, Unit>() {

    private var styles: CarouselStyles = CarouselStyles.DEFAULTS
    /**
     * Keys are only added or overwritten here, never removed, so a translation stays in effect
     * until the same key is set again.
     */
    private var translations: MutableMap<TranslationsKeys, String> = mutableMapOf()

    /**
     * The MutableSharedFlow behind this default is not kept anywhere, so nothing can emit through
     * it until the property is reassigned. Each holder takes the flow that is current when it is
     * built.
     */
    internal var dismissOpenTimeSlotPickers: SharedFlow<Unit> = MutableSharedFlow<Unit>().asSharedFlow()

    override var overrideFactory: TimeSlotPickerFactory = TimeSlotPickerFactory.Defaults()

    /**
     * Each call sets both colors again: a null argument puts that color back to its default
     * instead of keeping an earlier custom value. For example, setupColors(red, null) gives red
     * text and the default button background, even if a custom background was set before.
     */
    internal fun setupColors(cardButtonTextColor: Int?, cardButtonBackgroundColor: Int?) {
        styles = styles.let {
            val colors = it.colors
            val backgroundColor =
                cardButtonBackgroundColor?.let { value -> Color(value) } ?: CarouselColors.DEFAULTS.cardButtonBackgroundColor
            val textColor =
                cardButtonTextColor?.let { value -> Color(value) } ?: CarouselColors.DEFAULTS.cardButtonTextColor
            // copy keeps every other style and color field as it was and changes only the two
            // button colors.
            it.copy(
                colors = colors.copy(
                    cardButtonTextColor = textColor,
                    cardButtonBackgroundColor = backgroundColor
                )
            )
        }
    }

    /**
     * Entries are applied in order, so if the same key appears twice, its last value wins. An
     * empty call changes nothing.
     */
    internal fun setupTranslations(vararg entries: Pair<TranslationsKeys, String>) {
        for ((key, value) in entries) {
            translations[key] = value
        }
    }

    /**
     * create inflates whatever layout info() returns, so an implementation that overrides info()
     * changes the inflated layout without overriding create.
     */
    interface TimeSlotPickerFactory : UIInfoFactory {
        override fun info(): ViewInfo {
            return ViewInfo(R.layout.gc_time_picker_card_container, R.id.time_picker_card_compose_view)
        }

        /**
         * Inflates the time slot picker card layout given by [info] into [parent], without attaching it.
         */
        fun create(context: Context, parent: ViewGroup): View {
            // Because the view is inflated against parent but not attached, it gets layout params
            // from parent, which the margin step in getTimeSlotPickerViewHolder depends on.
            return LayoutInflater.from(context).inflate(info().layoutRes, parent, false)
        }

        class Defaults : TimeSlotPickerFactory
    }

    internal fun getTimeSlotPickerViewHolder(parent: ViewGroup, elementController: UIElementController): TimeSlotPickerViewHolder {
        // If the inflated view's params are not MarginLayoutParams, the safe cast yields null and
        // the margins are skipped without an error.
        val itemView = overrideFactory.create(parent.context, parent)
        (itemView.layoutParams as? ViewGroup.MarginLayoutParams)
            ?.apply {
                topMargin = 12.getPx()
                leftMargin = 16.getPx()
                rightMargin = 16.getPx()
            }
        val context = parent.context
        // Each field takes the stored translation if there is one and otherwise the string
        // resource. submitButtonLabel and submitButtonContentDescription read the same key, so one
        // translation sets both, and only their fallbacks differ.
        val texts = TimeSlotPickerTexts(
            screenTitle = translations[TranslationsKeys.timeSlotPickerPickerScreenTitle]
                ?: context.getString(R.string.messenger_time_slot_picker_screen_title),
            startSelectionButton = translations[TranslationsKeys.timeSlotPickerStartSelectionButton]
                ?: context.getString(R.string.messenger_time_slot_picker_card_action_label),
            closeButtonContentDescription = translations[TranslationsKeys.close]
                ?: context.getString(R.string.article_screen_close),
            submitButtonLabel = translations[TranslationsKeys.timeSlotPickerSubmitTimeSlotButton]
                ?: context.getString(R.string.gc_send),
            submitButtonContentDescription = translations[TranslationsKeys.timeSlotPickerSubmitTimeSlotButton]
                ?: context.getString(R.string.send_cd),
            noSlotsAvailableTitle = translations[TranslationsKeys.timeSlotPickerNoSlotsAvailableTitle]
                ?: context.getString(R.string.messenger_time_slot_picker_no_slots_title),
            noSlotsAvailableButton = translations[TranslationsKeys.timeSlotPickerNoSlotsAvailableButton]
                ?: context.getString(R.string.messenger_time_slot_picker_no_slots_button),
            showMoreButton = translations[TranslationsKeys.timeSlotPickerShowMoreButton]
                ?: context.getString(R.string.messenger_time_slot_picker_show_more),
            showLessButton = translations[TranslationsKeys.timeSlotPickerShowLessButton]
                ?: context.getString(R.string.messenger_time_slot_picker_show_less),
            timeSlotCount = translations[TranslationsKeys.timeSlotPickerTimeSlotCount]
                ?: context.getString(R.string.messenger_time_slot_picker_time_slot_count),
            slotsSectionTitle = translations[TranslationsKeys.timeSlotPickerSlotsSectionTitle]
                ?: context.getString(R.string.messenger_time_slot_picker_slots_section_title)
        )

        return TimeSlotPickerViewHolder(
            itemView = itemView,
            styles = styles,
            texts = texts,
            controller = elementController,
            dismissOpenTimeSlotPickers = dismissOpenTimeSlotPickers
        )
    }
}
