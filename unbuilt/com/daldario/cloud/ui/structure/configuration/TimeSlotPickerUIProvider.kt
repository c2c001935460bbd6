/*
 * Builds the view holder for a time-slot picker card. It inflates the card layout through a
 * replaceable factory, sets the card margins, and resolves each user-facing text from
 * host-supplied translations, falling back to string resources. It then hands the current styles
 * and the dismiss flow to TimeSlotPickerViewHolder. setupColors and setupTranslations change
 * provider state that is read only when a holder is created. They must therefore run before
 * getTimeSlotPickerViewHolder, and holders built earlier keep the styles and texts they were
 * given.
 */
package com.daldario.cloud.ui.structure.configuration

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.runtime.internal.StabilityInferred
import androidx.compose.ui.graphics.Color

import com.daldario.cloud.integration.messenger.translations.TranslationsKeys
import com.daldario.cloud.ui.R
import com.daldario.cloud.core.utils.px
import com.daldario.cloud.ui.viewholder.carousel.CarouselColors
import com.daldario.cloud.ui.viewholder.carousel.CarouselStyles
import com.daldario.cloud.ui.viewholder.controllers.UIElementController
import com.daldario.cloud.ui.viewholder.timeslotpicker.TimeSlotPickerTexts
import com.daldario.cloud.ui.views.chatelement.ChatElementOptionsAdapter
import com.daldario.cloud.ui.views.chatelement.TimeSlotPickerViewHolder

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

@StabilityInferred(parameters = 0)
internal class TimeSlotPickerUIProvider : UIProvider<TimeSlotPickerUIProvider.TimeSlotPickerFactory, ChatElementOptionsAdapter, Unit>() {

    interface TimeSlotPickerFactory : UIInfoFactory {
        /**
         * info names the card layout and the compose view inside it. create inflates that layout
         * with attachToRoot false, so the view gets layout params from parent but is not added to
         * it.
         */
        override fun info(): ViewInfo = ViewInfo(
            R.layout.gc_time_picker_card_container,
            R.id.time_picker_card_compose_view
        )

        fun create(context: Context, parent: ViewGroup): View =
            LayoutInflater.from(context).inflate(info().layoutRes, parent, false)

        class Defaults : TimeSlotPickerFactory
    }

    override var overrideFactory: TimeSlotPickerFactory = TimeSlotPickerFactory.Defaults()

    /**
     * setupColors replaces this whole value with a modified copy rather than changing it in place.
     */
    private var styles: CarouselStyles = CarouselStyles.DEFAULTS

    /**
     * Keys absent from this map fall back to the bundled string resources when texts are resolved.
     */
    private val translations: MutableMap<TranslationsKeys, String> = mutableMapOf()

    /**
     * The default is a read-only view of a new flow that nothing else references, so it emits
     * nothing until this property is reassigned.
     */
    internal var dismissOpenTimeSlotPickers: SharedFlow<Unit> = MutableSharedFlow<Unit>().asSharedFlow()

    internal fun getTimeSlotPickerViewHolder(
        parent: ViewGroup,
        elementController: UIElementController,
    ): TimeSlotPickerViewHolder {
        val component = overrideFactory.create(parent.context, parent)

        (component.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            topMargin = 12.px
            leftMargin = 16.px
            rightMargin = 16.px
        }

        val context = parent.context

        // Each text uses the translation when one is present and otherwise the string resource.
        // The submit label and its content description read the same translation key, so a
        // translated label also becomes the content description; only their fallbacks differ.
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
                ?: context.getString(R.string.messenger_time_slot_picker_slots_section_title),
        )

        return TimeSlotPickerViewHolder(
            itemView = component,
            styles = styles,
            texts = texts,
            controller = elementController,
            dismissOpenTimeSlotPickers = dismissOpenTimeSlotPickers,
        )
    }

    /**
     * A null argument resets that color to the carousel default instead of keeping the current
     * value. A non-null Int is read as packed ARGB, so 0xFF0000FF.toInt() gives opaque blue.
     */
    internal fun setupColors(cardButtonTextColor: Int?, cardButtonBackgroundColor: Int?) {
        styles = styles.copy(
            colors = styles.colors.copy(
                cardButtonBackgroundColor = cardButtonBackgroundColor?.let { Color(it) }
                    ?: CarouselColors.DEFAULTS.cardButtonBackgroundColor,
                cardButtonTextColor = cardButtonTextColor?.let { Color(it) }
                    ?: CarouselColors.DEFAULTS.cardButtonTextColor
            )
        )
    }

    /**
     * Entries are merged into the existing map, and keys not passed keep their earlier values.
     * Within one call, a repeated key keeps its last value, and a call with no entries changes
     * nothing.
     */
    internal fun setupTranslations(vararg entries: Pair<TranslationsKeys, String>) {
        entries.forEach { (key, value) -> translations[key] = value }
    }
}
