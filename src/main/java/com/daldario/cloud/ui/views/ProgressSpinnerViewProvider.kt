/*
 * A chat component with Unit data that exposes the spinner configuration.
 */
package com.daldario.cloud.ui.views

import com.daldario.cloud.ui.components.ChatComponent
import com.daldario.cloud.ui.structure.configuration.ProgressSpinnerConfig

interface ProgressSpinnerViewProvider: ChatComponent<Unit> {
    var uiConfig: ProgressSpinnerConfig?
}
