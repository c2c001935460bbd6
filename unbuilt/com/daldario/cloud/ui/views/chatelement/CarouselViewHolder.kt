/*
 * Shows a carousel of cards inside a RecyclerView-style holder by hosting a Compose Carousel in
 * its ComposeView. The holder owns a ViewModel store for itself, so every bind reuses the same
 * CarouselViewModel until clear() wipes it. bind reads the cards from the statement, builds the
 * text formatters, pushes the cards and translations into the ViewModel and sets the content. Card
 * taps go back through handleCardAction, which sends the "user_action" event to the controller
 * either as a link event or as a reply selection.
 */
package com.daldario.cloud.ui.views.chatelement

import android.view.View
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.viewmodel.compose.viewModel
import com.daldario.cloud.core.model.ChatStatement
import com.daldario.cloud.core.model.QuickReplyOption
import com.daldario.cloud.integration.core.CarouselStatement
import com.daldario.cloud.integration.core.IncomingElementEvent
import com.daldario.cloud.integration.core.UserEvent
import com.daldario.cloud.integration.messenger.translations.TranslationsKeys
import com.daldario.cloud.ui.R
import com.daldario.cloud.ui.structure.elements.ChatElement
import com.daldario.cloud.ui.theme.MobileMessengerTheme
import com.daldario.cloud.ui.viewholder.base.ChatElementViewHolder
import com.daldario.cloud.ui.viewholder.carousel.Carousel
import com.daldario.cloud.ui.viewholder.carousel.CarouselStyles
import com.daldario.cloud.ui.viewholder.carousel.CarouselViewModel
import com.daldario.cloud.ui.viewholder.controllers.UIElementController
import com.daldario.cloud.ui.views.formatter.TextFormatter
import com.daldario.cloud.ui.views.formatter.UrlFormatter
import com.daldario.cloud.ui.views.formatter.markdown.MarkdownFormatter
import com.daldario.cloud.ui.views.formatter.markdown.MarkdownFormatterOptions

internal class CarouselViewHolder(
    itemView: View,
    private val styles: CarouselStyles,
    private val translations: Map<TranslationsKeys, String>,
    controller: UIElementController
) : ChatElementViewHolder(itemView, controller) {
    private val composeView: ComposeView = itemView.findViewById(R.id.carousel_compose_view)
    /**
     * Scopes CarouselViewModel to this holder rather than to the activity, so state lives as long
     * as the holder until clear() runs.
     */
    private val viewModelStoreOwner = ViewHolderViewModelStoreOwner()

    init {
        // Keeps the composition alive across recycling and disposes it only when the view tree's
        // lifecycle is destroyed.
        composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
    }

    /**
     * Handles payload button clicks
     */
    private fun handlePayloadButtonClick(action: QuickReplyOption) {
        controller.handleEvent(
            "user_action",
            UserEvent("card_reply_selection", action),
        )
    }

    /**
     * A null statement is replaced with ChatStatement.empty, because IncomingElementEvent takes a
     * non-null statement.
     */
    private fun handleLinkButtonClick(url: String, statement: ChatStatement?) {
        val safeStatement: ChatStatement = statement ?: ChatStatement.empty
        controller.handleEvent(
            "user_action",
            IncomingElementEvent(safeStatement, "link_clicked", url),
        )
    }

    override fun bind(element: ChatElement, position: Int, lastUnremovablePosition: Int) {
        // If the element is not a CarouselStatement, the cast yields null, so the carousel renders
        // no cards and "N/A" becomes the message id.
        val carouselStatement = element.chatStatement as? CarouselStatement
        val carousels = carouselStatement?.cards ?: emptyList()
        val messageId = carouselStatement?.messageId ?: "N/A"

        // Setup text formatters
        val staticFormatters = mutableListOf<TextFormatter>(UrlFormatter())
        // URL formatting always applies, and markdown is layered on top only for elements that
        // enable it, with subscript syntax turned off.
        if (element.markdownEnabled) {
            staticFormatters.add(
                MarkdownFormatter(
                    MarkdownFormatterOptions(
                        isSubscriptExtensionEnabled = false,
                    ),
                ),
            )
        }

        val factory = CarouselViewModelFactory()
        composeView.setContent {
            // Because the store owner is the holder's own, this returns the existing ViewModel on
            // rebind and uses the factory only the first time.
            val viewModel: CarouselViewModel =
                viewModel(
                    viewModelStoreOwner = viewModelStoreOwner,
                    factory = factory,
                )
            // These run on every composition of this content, which refreshes the ViewModel with
            // the current binding's data.
            viewModel.updateTranslations(translations)
            viewModel.updateCards(messageId, carousels)

            MobileMessengerTheme {
                Carousel(
                    modifier = Modifier.fillMaxWidth(),
                    id = "$messageId-carousel",
                    viewModel = viewModel,
                    styles = styles,
                    textFormatters = staticFormatters,
                    loadImage = remember(viewModel) { viewModel::downloadImage },
                    onCardAction =
                        remember(this, carouselStatement) {
                            { cardAction: QuickReplyOption ->
                                handleCardAction(cardAction, carouselStatement)
                            }
                        },
                )
            }
        }
    }

    private fun handleCardAction(cardAction: QuickReplyOption, currentStatement: ChatStatement?) {
        // Only the exact type "Link" opens a URL, and its payload is sent as the URL. Every other
        // type, including a differently cased "link", is sent as a reply selection.
        when {
            cardAction.type == "Link" -> {
                handleLinkButtonClick(cardAction.payload, currentStatement)
            }

            else -> {
                handlePayloadButtonClick(cardAction)
            }
        }
    }

    override fun clear() {
        super.clear()
        // Clearing the store drops the cached CarouselViewModel, so the next bind creates a new
        // one through the factory.
        viewModelStoreOwner.viewModelStore.clear()
    }
}
