package com.daldario.cloud.ui.viewholder.carousel

/** Called with the URL of a tapped link. */
typealias UrlCallback = (String) -> Unit
