/*
 * Binds PortableCmpAdapter to TypingViewData, adding no members of its own.
 */
package com.daldario.cloud.ui.views

interface TypingUIAdapter : PortableCmpAdapter<TypingViewData>
