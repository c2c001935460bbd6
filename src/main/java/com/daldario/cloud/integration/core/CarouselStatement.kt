/*
 * An incoming statement that also carries a message id and a list of carousel cards.
 */
package com.daldario.cloud.integration.core

import com.daldario.cloud.integration.messenger.carousel.Card

@Deprecated("Not for external use. Public access will be removed in 3.0.0.")
class CarouselStatement(text: String, timestamp: Long, val messageId: String, val cards: List<Card>): IncomingStatement(text, timestamp)
