/*
 * Builds carousel view holders from an overridable factory that inflates the card container
 * layout, and passes along styles and translations gathered earlier. setupColors and
 * setupTranslations take effect only for holders built after them, because each holder receives
 * the styles value current at the time of the call and a read-only copy of the translation map.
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
import com.daldario.cloud.ui.utils.px
import com.daldario.cloud.ui.viewholder.carousel.CarouselColors
import com.daldario.cloud.ui.viewholder.carousel.CarouselStyles
import com.daldario.cloud.ui.viewholder.controllers.UIElementController
import com.daldario.cloud.ui.views.chatelement.CarouselViewHolder
import com.daldario.cloud.ui.views.chatelement.ChatElementOptionsAdapter

class CarouselUIProvider : UIProvider<CarouselUIProvider.CarouselFactory, ChatElementOptionsAdapter, List<Card>>() {

    interface CarouselFactory : UIInfoFactory {
        /**
         * create inflates info().layoutRes, so overriding info alone changes which layout gets
         * inflated.
         */
        override fun info(): ViewInfo {
            return ViewInfo(R.layout.gc_card_container, R.id.carousel_compose_view)
        }

        /**
         * attachToRoot is false, so parent only supplies layout params of its own type and the
         * view is not added to it.
         */
        fun create(context: Context, parent: ViewGroup): View {
            return LayoutInflater.from(context).inflate(info().layoutRes, parent, false)
        }

        open class Defaults : CarouselFactory
    }

    override var overrideFactory: CarouselFactory = CarouselFactory.Defaults()

    private var styles: CarouselStyles = CarouselStyles.DEFAULTS
    private var translations: MutableMap<TranslationsKeys, String> = mutableMapOf()

    /**
     * A null argument falls back to the default color rather than keeping an earlier custom one;
     * for example setupColors(null, x) resets the text color to CarouselColors.DEFAULTS while
     * applying x.
     */
    internal fun setupColors(cardButtonTextColor: Int?, cardButtonBackgroundColor: Int?) {
        styles = styles.copy(
            colors = styles.colors.copy(
                cardButtonTextColor = cardButtonTextColor?.let(::Color) ?: CarouselColors.DEFAULTS.cardButtonTextColor,
                cardButtonBackgroundColor = cardButtonBackgroundColor?.let(::Color) ?: CarouselColors.DEFAULTS.cardButtonBackgroundColor,
            )
        )
    }

    /**
     * Entries merge into the map: a repeated key overwrites its earlier text, keys left unnamed
     * keep their values, and nothing is ever removed.
     */
    internal fun setupTranslations(vararg entries: Pair<TranslationsKeys, String>) {
        entries.forEach { (key, translation) -> translations[key] = translation }
    }

    internal fun getCarouselViewHolder(
        parent: ViewGroup,
        elementController: UIElementController,
    ): CarouselViewHolder {
        return CarouselViewHolder(
            containerView = overrideFactory.create(parent.context, parent).apply {
                (layoutParams as? ViewGroup.MarginLayoutParams)?.run {
                    topMargin = 12.px
                    leftMargin = 16.px
                    rightMargin = 16.px
                }
            },
            styles = styles,
            translations = translations.toMap(),
            viewController = elementController,
        )
    }
}
