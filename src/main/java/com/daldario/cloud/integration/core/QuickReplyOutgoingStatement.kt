/*
 * Outgoing statement built from one quick-reply option, using its text and the current time.
 */
package com.daldario.cloud.integration.core

import com.daldario.cloud.core.model.QuickReplyOption

@Deprecated("Not for external use. Public access will be removed in 3.0.0.")
class QuickReplyOutgoingStatement(val quickReplyOption: QuickReplyOption) : OutgoingStatement(quickReplyOption.text)
