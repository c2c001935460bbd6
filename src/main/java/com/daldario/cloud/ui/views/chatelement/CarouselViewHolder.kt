/*
 * Renders a carousel of cards inside a list item by hosting Compose content in a ComposeView, with
 * a classic status bar view beneath it. Each bind reads the cards and message id from the
 * element's statement, builds text formatters and the avatar meta row, then replaces the Compose
 * content. That content feeds a view model kept in a store owned by this holder. Card button taps
 * flow back through handleCardAction to the controller as "user_action" events, split into link
 * clicks and reply selections. The store is emptied only in clear, so binds before that reuse the
 * same view model.
 */
package com.daldario.cloud.ui.views.chatelement

import android.view.View
import androidx.compose.foundation.layout.fillMaxWidth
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
import com.daldario.cloud.ui.components.avatar.AvatarStateResolver
import com.daldario.cloud.ui.components.avatar.DefaultAvatarImageLoader
import com.daldario.cloud.ui.structure.elements.ChatElement
import com.daldario.cloud.ui.structure.elements.StructuredInputElement
import com.daldario.cloud.ui.theme.MobileMessengerTheme
import com.daldario.cloud.ui.viewholder.base.ChatElementViewHolder
import com.daldario.cloud.ui.viewholder.carousel.Carousel
import com.daldario.cloud.ui.viewholder.carousel.CarouselStyles
import com.daldario.cloud.ui.viewholder.carousel.CarouselViewModel
import com.daldario.cloud.ui.viewholder.controllers.UIElementController
import com.daldario.cloud.ui.views.BottomStatusbarView
import com.daldario.cloud.ui.views.formatter.TextFormatter
import com.daldario.cloud.ui.views.formatter.UrlFormatter
import com.daldario.cloud.ui.views.formatter.markdown.MarkdownFormatter
import com.daldario.cloud.ui.views.formatter.markdown.MarkdownFormatterOptions

/**
 * View holder for carousel elements rendered with Compose.
 */
internal class CarouselViewHolder(
    itemView: View,
    private val styles: CarouselStyles,
    private val translations: Map<TranslationsKeys, String>,
    controller: UIElementController,

    /** Avatar resolver for displaying agent avatars in the card avatar slot. */
    private val avatarResolver: AvatarStateResolver = AvatarStateResolver(DefaultAvatarImageLoader()),
) : ChatElementViewHolder(itemView, controller) {

    private val composeView: ComposeView = itemView.findViewById(R.id.carousel_compose_view)
    private val bottomStatusbar: BottomStatusbarView =
        itemView.findViewById(R.id.carousel_bottom_statusbar)
    /**
     * Holds the carousel view model outside the composition, so recomposition and rebinding get
     * the existing instance until clear empties the store.
     */
    private val viewModelStoreOwner = ViewHolderViewModelStoreOwner()

    private fun handlePayloadButtonClick(action: QuickReplyOption) {
        // The whole option is forwarded inside a UserEvent tagged "card_reply_selection".
        controller.handleEvent("user_action", UserEvent("card_reply_selection", action))
    }

    /**
     * A null statement is replaced by ChatStatement.empty, so the event always carries a
     * statement, while the url may still be null.
     */
    private fun handleLinkButtonClick(url: String?, statement: ChatStatement?) {
        controller.handleEvent(
            "user_action",
            IncomingElementEvent(statement ?: ChatStatement.empty, "link_clicked", url)
        )
    }

    init {
        // Dispose the composition when the view tree lifecycle is destroyed
        composeView.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
        )
        // Runs once per holder, not per bind, on the status bar view that every bind reuses.
        CardMetaRowBinder.setupAccessibility(bottomStatusbar)
    }

    override fun bind(element: ChatElement, position: Int, lastUnremovablePosition: Int) {
        // For any other statement type, cards fall back to an empty list and the id to "N/A", so
        // the test tag becomes "N/A-carousel".
        val currentStatement = element.chatStatement as? CarouselStatement
        val currentData = currentStatement?.cards ?: emptyList()
        val currentMessageId = currentStatement?.messageId ?: "N/A"

        // Inputs are enabled unless a structured input element says otherwise
        val inputsEnabled = (element as? StructuredInputElement)?.isInputsEnabled ?: true

        // UrlFormatter always comes first, and Markdown is appended only when enabled, giving one
        // or two formatters in that order.
        val textFormatters = mutableListOf<TextFormatter>(UrlFormatter()).apply {
            if (element.markdownEnabled) {
                add(MarkdownFormatter(MarkdownFormatterOptions()))
            }
        }
        val factory = CarouselViewModelFactory()
        // Computed once per bind outside setContent, and its avatar and slot flag are captured by
        // the composable below.
        val metaRow = CardMetaRowBinder.bind(bottomStatusbar, element, controller, avatarResolver)

        composeView.setContent {
            // With no key, this returns the instance already in the holder's store and uses the
            // factory only when the store is empty.
            val viewModel: CarouselViewModel = viewModel(
                viewModelStoreOwner = viewModelStoreOwner,
                factory = factory
            )

            // These updates run on every recomposition of this content, not just once per bind, so
            // they must tolerate repeated identical input.
            viewModel.updateTranslations(translations)
            viewModel.updateCards(id = currentMessageId, newCards = currentData)

            MobileMessengerTheme {
                CardAvatarRow(
                    avatar = metaRow.avatar,
                    reserveAvatarSlot = metaRow.reserveAvatarSlot
                ) {
                    Carousel(
                        testTag = currentMessageId + "-carousel",
                        viewModel = viewModel,
                        styles = styles,
                        modifier = Modifier.fillMaxWidth(),
                        textFormatters = textFormatters,
                        downloadImage = viewModel::downloadImage,
                        enabled = inputsEnabled,
                        onButtonClick = { cardAction ->
                            handleCardAction(cardAction, currentStatement)
                        }
                    )
                }
            }
        }
    }

    private fun handleCardAction(cardAction: QuickReplyOption, currentStatement: ChatStatement?) {
        // Only the exact type "Link" is treated as a link, with the payload used as the URL. Any
        // other type goes out as a reply selection.
        if (cardAction.type == "Link") {
            handleLinkButtonClick(cardAction.payload, currentStatement)
        } else {
            handlePayloadButtonClick(cardAction)
        }
    }

    override fun clear() {
        super.clear()
        // Empties the store after the base cleanup, so the next bind creates a fresh view model
        // through the factory.
        viewModelStoreOwner.viewModelStore.clear()
    }
}
