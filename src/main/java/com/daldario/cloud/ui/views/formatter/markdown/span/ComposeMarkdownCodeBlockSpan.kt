/*
 * Empty marker class returned as the Compose-side form of a code block.
 */
package com.daldario.cloud.ui.views.formatter.markdown.span

class ComposeMarkdownCodeBlockSpan
