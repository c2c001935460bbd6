package com.daldario.cloud.ui.fragments

/**
 * Opacity for enabled items; disabled ones are drawn at half opacity.
 */
private const val ALPHA_ENABLED = 1f
private const val ALPHA_DISABLED = .5f
