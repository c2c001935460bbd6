package com.daldario.cloud.ui.structure.controller

import com.daldario.cloud.core.utils.Completion

/**
 * The listener for the chat load result, delivered as a [ChatLoadResponse].
 */
fun interface ChatLoadedListener : Completion<ChatLoadResponse>
