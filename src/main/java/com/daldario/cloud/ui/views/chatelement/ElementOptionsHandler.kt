package com.daldario.cloud.ui.views.chatelement

import com.daldario.cloud.ui.adapter.QuickOptionsAdapter

/**
 * Optional hook for a QuickOptionsAdapter. The default implementation ignores it.
 */
interface ElementOptionsHandler {
  fun setOptionsAdapter(adapter: QuickOptionsAdapter) {}
}
