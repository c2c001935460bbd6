/*
 * Builds the view holder that renders carousel cards. setupColors and setupTranslations store
 * colours and translated strings in this provider. getCarouselViewHolder then inflates a view
 * through overrideFactory, sets its margins and passes it to CarouselViewHolder with the current
 * styles and a copy of the translations. Setup calls therefore only reach holders created after
 * them.
 */
package com.daldario.cloud.ui.structure.configuration

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.graphics.Color
import com.daldario.cloud.integration.messenger.carousel.Card
import com.daldario.cloud.integration.messenger.translations.TranslationsKeys
import com.daldario.cloud.ui.R
import com.daldario.cloud.ui.utils.getPx
import com.daldario.cloud.ui.viewholder.carousel.CarouselColors
import com.daldario.cloud.ui.viewholder.carousel.CarouselStyles
import com.daldario.cloud.ui.viewholder.controllers.UIElementController
import com.daldario.cloud.ui.views.chatelement.CarouselViewHolder
import com.daldario.cloud.ui.views.chatelement.ChatElementOptionsAdapter

/**
 * Configures the ui related to Carousel rendering
 */
class CarouselUIProvider
    : UIProvider<CarouselUIProvider.CarouselFactory, ChatElementOptionsAdapter, List<Card>>() {
    // Reassigned through copy by setupColors rather than changed in place. Each holder receives
    // whichever instance is current when it is created.
    private var styles: CarouselStyles = CarouselStyles.DEFAULTS
    // Filled by setupTranslations; a later call with the same key overwrites the earlier value.
    private val translations: MutableMap<TranslationsKeys, String> = mutableMapOf()

    //region configuration
    interface CarouselFactory : UIInfoFactory {
        override fun info(): ViewInfo = ViewInfo(R.layout.gc_card_container, R.id.carousel_compose_view)

        // Inflates with attachToRoot false, so parent only supplies layout params and the caller
        // attaches the view.
        fun create(context: Context, parent: ViewGroup): View {
            return LayoutInflater.from(context).inflate(info().layoutRes, parent, false)
        }

        class Defaults : CarouselFactory
    }

    override var overrideFactory: CarouselFactory = CarouselFactory.Defaults()

    internal fun setupColors(
        cardButtonTextColor: Int?,
        cardButtonBackgroundColor: Int?
    ){
        // A null argument resets that colour to the CarouselColors default rather than keeping a
        // previous value. For example, setupColors(0xFF000000.toInt(), null) gives black button
        // text and the default button background.
        styles = styles.copy(
            colors = styles.colors.copy(
                cardButtonBackgroundColor = cardButtonBackgroundColor?.let { Color(it) } ?: CarouselColors.DEFAULTS.cardButtonBackgroundColor,
                cardButtonTextColor = cardButtonTextColor?.let { Color(it) } ?: CarouselColors.DEFAULTS.cardButtonTextColor,
            )
        )
    }
    internal fun setupTranslations(
        vararg entries: Pair<TranslationsKeys, String>
    ){
        // If the same key appears twice in entries, the later pair wins.
        entries.forEach {
            translations[it.first] = it.second
        }
    }
    //endregion

    /**
     * @suppress
     */
    internal fun getCarouselViewHolder(
        parent: ViewGroup,
        elementController: UIElementController
    ): CarouselViewHolder {
        val view = overrideFactory.create(parent.context, parent)
        (view.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            topMargin = 12.getPx()
            leftMargin = 16.getPx()
            rightMargin = 16.getPx()
        }

        // toMap copies the map, so later setupTranslations calls do not alter this holder's
        // translations.
        return CarouselViewHolder(view, styles, translations.toMap(), elementController)
    }
}
