/*
 * Memberless annotation kept only in source, so it leaves nothing in compiled classes; marked
 * deprecated.
 */
package com.daldario.cloud.ui.structure.annotations

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
@Deprecated(message = "Not for external use. Public access will be removed in 3.0.0.")
annotation class ContentAlignment
