/*
 * Tag string named after BaseChatUIHandler; JvmName sets the name of its Java file class.
 */
@file:JvmName("BaseChatUIHandlerKt")

package com.daldario.cloud.ui.structure.handlers

internal const val TAG_BaseChatUIHandler = "BaseChatUIHandler"
