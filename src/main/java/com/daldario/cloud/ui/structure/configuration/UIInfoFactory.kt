/*
 * Implementers supply a ViewInfo naming the layout to inflate.
 */
package com.daldario.cloud.ui.structure.configuration

interface UIInfoFactory {
    fun info(): ViewInfo
}
