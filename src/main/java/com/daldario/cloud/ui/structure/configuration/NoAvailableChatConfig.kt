package com.daldario.cloud.ui.structure.configuration

/**
 * Customizable configuration and view elements for the No Available Chat Section.
 *
 * @see [NoAvailableChatUIProvider]
 */
public class NoAvailableChatConfig : CustomViewConfig()
