/*
 * Log tag that BaseChatHandler uses for its destruct, pause and resume messages.
 */
@file:JvmName("BaseChatHandlerKt")

package com.daldario.cloud.ui.structure.handlers

internal const val TAG_BaseChatHandler = "BaseChatHandler"
