package com.daldario.cloud.ui.views.chatelement

import com.daldario.cloud.core.model.QuickReplyOption
import com.daldario.cloud.ui.views.OptionsContainer

/**
 * An interface that combines the functionality of an `OptionsContainer` for [QuickReplyOption]
 * and the `ElementOptionsHandler` interface.
 */
interface ChatElementOptionsAdapter: OptionsContainer<QuickReplyOption>, ElementOptionsHandler
