package com.daldario.cloud.ui.structure.elements

/**
 * A model representing elements displayed in the message list with system alignment.
 * This interface is not sealed, so custom data classes or objects can implement it.
 *
 * @see ElementModel
 */
internal interface SystemMessageElementModel : ElementModel
